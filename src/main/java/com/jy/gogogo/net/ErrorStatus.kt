package com.jy.gogogo.net

/**
 * summary :  服务器返回码
 */
object ErrorStatus {
    @JvmField
    var SUCCESS = "Y"

    const val AUTHENTICATION_ERROR = 403  //登录失效
    const val CABINET_ERROR = 888  //套柜机器
    const val UNKNOWN_ERROR = 1002    //未知错误
    const val SERVER_ERROR = 1003 //服务器错误
    const val NETWORK_ERROR = 1004    //网络错误
    const val API_ERROR = 1005    //接口错误
    /**
     * Same value as CABINET_ERROR, so a code of 888 matches both.
     */
    const val API_ERROR_CABINET = 888 //套柜机器

}
