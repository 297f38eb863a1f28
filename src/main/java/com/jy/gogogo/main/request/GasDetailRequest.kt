/*
 * Wraps one GasDetailData as its only property, data, with equals and copy generated by the data
 * class.
 */
package com.jy.gogogo.main.request

data class GasDetailRequest(
    val data: GasDetailData
)
