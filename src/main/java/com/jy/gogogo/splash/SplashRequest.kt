/*
 * Wraps the splash fields in a data object.
 */
package com.jy.gogogo.splash

data class SplashRequest(val data: SplashData)
