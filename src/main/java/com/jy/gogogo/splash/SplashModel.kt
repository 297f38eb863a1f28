/*
 * Holds the single url field returned for the splash screen.
 */
package com.jy.gogogo.splash

data class SplashModel(val url: String)
