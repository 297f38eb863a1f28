package com.jy.gogogo.vio

/**
 * 违规历史响应实体
 */
data class VioHistoryResponse(val vioTime: String,
                              val vioAddress: String,
                              val vioFine: String,
                              val vioAction: String,
                              val vioCityName: String,
                              val vioScore: String)
