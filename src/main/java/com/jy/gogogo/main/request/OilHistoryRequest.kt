/*
 * Wraps one OilHistoryData as its only property, data, holding the phone and currentPage fields.
 */
package com.jy.gogogo.main.request

data class OilHistoryRequest(
    val data: OilHistoryData
)
