/*
 * Immutable holder of the four query strings, with generated equality.
 */
package com.jy.gogogo.vio

data class VioHistoryData(
    val carNo: String,
    val engineNumber: String,
    val frameNumber: String,
    val carType: String
)
