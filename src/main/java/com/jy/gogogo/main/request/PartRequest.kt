/*
 * Wraps one PartData as its only property, data, so the three string fields sit one level down.
 */
package com.jy.gogogo.main.request

data class PartRequest(
    val data: PartData
)
