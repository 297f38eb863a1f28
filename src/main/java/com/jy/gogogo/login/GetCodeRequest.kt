/*
 * Wraps GetCodeData under a data key to form the SMS code request JSON.
 */
package com.jy.gogogo.login

data class GetCodeRequest(
        val data: GetCodeData
) {
}
