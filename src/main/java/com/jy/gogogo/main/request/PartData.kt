/*
 * Holds jingdu, weidu and distance all as Strings, unlike GasListData, where jingdu and weidu are
 * Doubles.
 */
package com.jy.gogogo.main.request

data class PartData(
    val jingdu:String,
    val weidu:String,
    val distance:String
)
