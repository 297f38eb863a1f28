/*
 * Holds a phone string and a type string; both are required and non-null, with no defaults.
 */
package com.jy.gogogo.main.request

data class CheckUserData(
    val phone:String,
    val type: String
)
