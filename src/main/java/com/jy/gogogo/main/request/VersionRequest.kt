/*
 * Wraps one VersionData as its only property, data, carrying the version and the type.
 */
package com.jy.gogogo.main.request

data class VersionRequest(
    val data: VersionData
)
