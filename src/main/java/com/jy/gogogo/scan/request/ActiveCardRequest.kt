/*
 * Wraps the card activation fields in a single data object.
 */
package com.jy.gogogo.scan.request

data class ActiveCardRequest(
    val data: ActiveCardData
)
