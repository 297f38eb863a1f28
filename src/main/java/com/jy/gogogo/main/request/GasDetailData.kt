/*
 * Pairs a phone string with a gasId string; neither has a default, so both must be given.
 */
package com.jy.gogogo.main.request

data class GasDetailData(
    val phone:String,
    val gasId: String
)
