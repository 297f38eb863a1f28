/*
 * Holds the phone number sent when requesting an SMS verification code.
 */
package com.jy.gogogo.login

data class GetCodeData(
        val phone: String
) {
}
