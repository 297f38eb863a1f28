/*
 * Groups ten read-only fields, nine strings and one Double, into a value with generated equals,
 * hashCode and copy.
 */
package com.jy.gogogo.login

data class LoginResponse(
    val id: String,
    val userName: String,
    val userCode: String,
    val phone: String,
    val isMember: String,
    val expireTime: String,
    val amount: Double,
    val servicePhone: String,
    val serviceTime: String,
    val aboutUsUrl: String
)
