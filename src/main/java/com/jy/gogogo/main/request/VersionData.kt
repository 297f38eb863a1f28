/*
 * Holds a version string, while type falls back to "Android" whenever a constructor call leaves it
 * out.
 */
package com.jy.gogogo.main.request

data class VersionData(
    val version:String,
    val type:String ="Android"
)
