package com.jy.gogogo.main.response

/**
 * Flags arrive as strings, not booleans, so compare them as text.
 */
data class VersionResponse(
    val isNew: String, //是否有新版本
    val version: String,    //最新版本号
    val isForce: String,    //是否强制更新
    val url: String,    //下载地址
    val phone: String,
    val timeString: String //最后更新时间
)
