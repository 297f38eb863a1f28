package com.jy.gogogo.net

/**
 * The inner envelope most answers wrap their payload in.
 */
data class DataBaseResponse<T>(
    val data: T?
)
