/*
 * Pairs a phone string with an Int currentPage; both are required and have no defaults.
 */
package com.jy.gogogo.main.request

data class OilHistoryData(
    val phone:String,
    val currentPage: Int
)
