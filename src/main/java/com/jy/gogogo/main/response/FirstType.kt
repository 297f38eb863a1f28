/*
 * A first-level entry holding its second-level entries and a selection flag.
 */
package com.jy.gogogo.main.response

data class FirstType (
    val firstCode:String,
    val firstName:String,
    val secondTypes:List<SecondType>
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var select=false
}
