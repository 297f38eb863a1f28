/*
 * Holds the phone and a platform tag, defaulting to "ANDROID", for the splash request.
 */
package com.jy.gogogo.splash

data class SplashData(
    val phone: String,
    val type: String = "ANDROID"
)
