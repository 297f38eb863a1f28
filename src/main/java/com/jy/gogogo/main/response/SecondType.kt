/*
 * Holds prices, codes and gun numbers; the body-declared select flag stays out of equals and copy.
 */
package com.jy.gogogo.main.response

data class SecondType(
    val cutByOfficial: Double,
    val cutPrice: Double,
    val gunNos: List<GunNo>,
    val localPrice: Double,
    val secondCode: String,
    val secondName: String
){
    var select = false
}
