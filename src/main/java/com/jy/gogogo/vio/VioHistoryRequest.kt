package com.jy.gogogo.vio

/**
 * 违规请求实体
 */
data class VioHistoryRequest(val data: VioHistoryData)
