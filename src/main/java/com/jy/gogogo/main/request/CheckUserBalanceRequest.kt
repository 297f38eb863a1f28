/*
 * Wraps one CheckUserData as its only property, named data, so the phone and type sit one level
 * down.
 */
package com.jy.gogogo.main.request

data class CheckUserBalanceRequest(
    val data: CheckUserData
)
