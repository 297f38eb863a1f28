/*
 * Tracks a three-level selection, from firstTypes to their secondTypes to those entries' gunNos,
 * using each item's select flag. Each getter starts from the selected first entry and walks down.
 * A level with nothing flagged has its first item flagged when read. The select methods clear one
 * level, flag the chosen index, then reset each lower level to index 0.
 */
package com.jy.gogogo.main.response

data class GasDetailResponse(
    val firstTypes:List<FirstType>,
    val gasAddress:String,
    val gasId:String,
    val gasLogoBig:String,
    val gasName:String
) {
    // Returns the selected entry, marking the first one as selected when none is
    fun getFirstSelect():FirstType {

        firstTypes.forEach { firstType ->
            if (firstType.select) return firstType
        }
        // Flagging here makes the default stick for later calls; an empty list throws.
        firstTypes[0].select=true
        return firstTypes[0]
    }

    fun getSecondSelect():SecondType{
        getFirstSelect().secondTypes.forEach { secondType ->
            if (secondType.select) return secondType
        }
        getFirstSelect().secondTypes[0].select=true
        return getFirstSelect().secondTypes[0]
    }

    fun getSecondList():List<SecondType>{
        return getFirstSelect().secondTypes
    }

    fun getGunSelect():GunNo {
        getSecondSelect().gunNos.forEach { gun ->
            if (gun.select) return gun
        }
        getSecondSelect().gunNos[0].select=true
        return getSecondSelect().gunNos[0]
    }

    fun getGunList():List<GunNo>{
        return getSecondSelect().gunNos
    }

    /**
     * selectFirst(2) leaves firstTypes[2], its secondTypes[0] and that entry's gunNos[0] flagged.
     */
    fun selectFirst(position:Int){
        firstTypes.forEach { it.select = false }
        firstTypes[position].select = true
        firstTypes[position].secondTypes.forEach { it.select=false }
        firstTypes[position].secondTypes[0].select=true
        getSecondSelect().gunNos.forEach { it.select=false }
        getSecondSelect().gunNos[0].select=true
    }

    fun selectSecond(position:Int){
        getFirstSelect().secondTypes.forEach { it.select=false }
        getFirstSelect().secondTypes[position].select=true

        getSecondSelect().gunNos.forEach { it.select=false }
        getSecondSelect().gunNos[0].select=true
    }

    /**
     * Only the gun level changes; position must be a valid index.
     */
    fun selectGun(position:Int){
        getSecondSelect().gunNos.forEach { it.select=false }
        getSecondSelect().gunNos[position].select=true
    }
}
