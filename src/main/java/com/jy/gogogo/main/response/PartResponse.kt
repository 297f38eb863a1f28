/*
 * Holds one record of five non-null text fields, compared by value.
 */
package com.jy.gogogo.main.response

data class PartResponse(
    val address: String,
    val distance: String,
    val jingdu: String,
    val partName: String,
    val weidu: String
)
