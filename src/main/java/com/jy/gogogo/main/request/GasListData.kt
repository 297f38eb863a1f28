/*
 * Holds a String phone, Double jingdu and weidu, String distance, oilType and order, and an Int
 * currentPage.
 */
package com.jy.gogogo.main.request

data class GasListData(
    val phone:String,
    val jingdu:Double,
    val weidu:Double,
    val distance:String,
    val oilType:String,
    val order: String,
    val currentPage: Int
)
