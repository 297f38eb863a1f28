/*
 * Wraps LoginData under a data key to form the login request JSON.
 */
package com.jy.gogogo.login

data class LoginRequest(
        val data: LoginData
) {
}
