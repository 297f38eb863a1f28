/*
 * Fills an item_oil_history row for each OilHistoryResponse record with station, date, fuel and
 * gun, volume, amounts and order number. The paid amount is built as a two-colour span through the
 * span helper. The coupon flag picks the deduction label, and the QR code view shows only when
 * qrCode is non-empty.
 */
package com.jy.gogogo.main.adapter

import android.text.TextUtils
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.main.response.OilHistoryResponse
import com.jy.gogogo.util.span

import java.text.SimpleDateFormat
import java.util.Date

class OilHistoryAdapter : BaseQuickAdapter<OilHistoryResponse, BaseViewHolder>(R.layout.item_oil_history) {
    override fun convert(helper: BaseViewHolder?, item: OilHistoryResponse?) {
        if (item != null) {
            helper?.setText(R.id.name, item.stationName)
            // Date reads createTime as epoch milliseconds; formatting uses the device default time
            // zone, so 0 gives 1970/01/01 only in UTC.
            helper?.setText(R.id.tv_time, SimpleDateFormat("yyyy/MM/dd").format(Date(item.createTime)))
            helper?.setText(R.id.tv_address, item.stationAddress)
            helper?.setText(R.id.tv_type, item.secondOilName + "-" + item.gadNumber + "号枪")
            helper?.setText(R.id.tv_l, item.riseNumber + "升")
            helper?.setText(R.id.tv_money, "¥" + item.needAmount)
            helper?.setText(R.id.tv_submoney, "¥" + item.cutAmount)
            // Two foregroundColor runs: the label in one colour, then the amount in another;
            // build() yields the styled text passed to setText.
            helper?.setText(R.id.tv_pay, span {
                foregroundColor(ContextCompat.getColor(mContext, R.color._000000)) {
                    text("实付金额：")
                }
                foregroundColor(ContextCompat.getColor(mContext, R.color._EB5757)) {
                    text("¥" + item.trueAmount)
                }
            }.build())

            helper?.setText(R.id.tv_order_num, "订单号：" + item.transNo)
            // TextUtils.equals tolerates null, so a missing useCoupon falls to the plain label.
            // The match is exact and case-sensitive.
            if (TextUtils.equals(item.useCoupon, "YES")) {
                helper?.setText(R.id.tv_submoney_desc, "抵扣金额（优惠券）")
            } else {
                helper?.setText(R.id.tv_submoney_desc, "抵扣金额")
            }
            // TextUtils.isEmpty counts both null and an empty string as empty.
            if (!TextUtils.isEmpty(item.qrCode)) {
                helper?.setVisible(R.id.tv_qrcode, true)
            } else {
                helper?.setVisible(R.id.tv_qrcode, false)
            }
            helper?.addOnClickListener(R.id.tv_qrcode)
        }
    }

}
