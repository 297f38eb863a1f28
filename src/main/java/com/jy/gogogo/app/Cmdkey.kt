package com.jy.gogogo.app

/**
 * ARouter route paths. Each must be unique, with at least two levels such as "/app/name".
 */
object Cmdkey {


    //登录
    const val LOGIN = "/app/login"
    //首页
    const val MAIN = "/app/main"
    //扫码
    const val SCAN = "/app/scan"
    //违章
    const val VIO = "/app/vio"
    //意见反馈
    const val FEEDBACK = "/app/feedback"
    //车辆违章记录
    const val VIO_HISTORY = "/app/vio_history"
    //加油历史记录
    const val OIL_HISTORY = "/app/oil_history"
    //加油站详情
    const val GAS_DETAIL = "/app/gas_detail"
    //图片
    const val IMAGE = "/app/image"

    //h5
    const val H5 = "/app/h5"
}
