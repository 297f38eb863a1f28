/*
 * Carries the trimmed phone number and verification code sent at login.
 */
package com.jy.gogogo.login

data class LoginData(
        val phone: String, val verifyCode: String
) {
}
