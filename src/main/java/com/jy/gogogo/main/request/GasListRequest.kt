/*
 * Wraps one GasListData as its only property, data, nesting all seven list fields one level down.
 */
package com.jy.gogogo.main.request

data class GasListRequest(
    val data: GasListData
)
