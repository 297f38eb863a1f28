/*
 * Holds the phone number and activation code sent when activating a card.
 */
package com.jy.gogogo.scan.request

data class ActiveCardData(
    val phone: String,
    val activeCode: String
)
