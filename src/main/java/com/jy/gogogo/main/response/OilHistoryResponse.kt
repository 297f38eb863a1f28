/*
 * Holds one fuel purchase record: station details, transaction number, phone and user code, and
 * amounts kept as text, alongside paging and audit fields.
 */
package com.jy.gogogo.main.response

/**
 * Fields typed Any accept any non-null value and must be cast before use; only useCoupon and
 * qrCode may be null.
 */
data class OilHistoryResponse(
    val createBy: Any,
    val createTime: Long,
    val currentPage: Int,
    val cutAmount: String,
    val endTime: Any,
    val gadNumber: String,
    val id: Int,
    val ids: List<Any>,
    val isDeleted: Any,
    val limit: Any,
    val messages: Any,
    val needAmount: String,
    val page: Any,
    val pageNum: Int,
    val pageindex: Int,
    val phone: String,
    val riseNumber: String,
    val secondOilName: String,
    val startTime: String,
    val stationAddress: String,
    val stationId: String,
    val stationName: String,
    val transNo: String,
    val trueAmount: String,
    val updateBy: Any,
    val updateTime: Any,
    val userCode: String,
    val useCoupon: String?,
    val qrCode: String?,
)
