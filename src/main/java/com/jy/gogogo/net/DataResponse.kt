package com.jy.gogogo.net

/**
 * Every answer of the server: successFlag is ErrorStatus.SUCCESS on success, else message says why.
 */
data class DataResponse<T>(
    val successFlag: String?,
    val message: String?,
    val data: T?
)
