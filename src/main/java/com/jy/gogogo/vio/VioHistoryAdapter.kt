/*
 * Binds each VioHistoryResponse to an item_vio_history row. Four fields are copied as plain text,
 * while the fine and the score become two-colour styled text built with span. A null item skips
 * the row, and a null helper turns every setText into a no-op.
 */
package com.jy.gogogo.vio

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.util.span

class VioHistoryAdapter : BaseQuickAdapter<VioHistoryResponse, BaseViewHolder>(R.layout.item_vio_history) {
    override fun convert(helper: BaseViewHolder?, item: VioHistoryResponse?) {
        item?.let {
            helper?.setText(R.id.tv_city, item.vioCityName)
            helper?.setText(R.id.tv_time, item.vioTime)
            helper?.setText(R.id.tv_address, item.vioAddress)
            helper?.setText(R.id.tv_reason, item.vioAction)
            // The label uses _000000 and the value uses _EB5757, so a vioFine of 200 shows a black
            // label followed by "¥200".
            helper?.setText(R.id.tv_fakuan, span {
                foregroundColor(ContextCompat.getColor(mContext, R.color._000000)) {
                    text("违章罚款：")
                }
                foregroundColor(ContextCompat.getColor(mContext, R.color._EB5757)) {
                    text("¥${item.vioFine}")
                }
            }.build())
            helper?.setText(R.id.tv_jifen, span {
                foregroundColor(ContextCompat.getColor(mContext, R.color._000000)) {
                    text("违章记分：")
                }
                foregroundColor(ContextCompat.getColor(mContext, R.color._EB5757)) {
                    // The score has no currency prefix.
                    text("${item.vioScore}")
                }
            }.build())
        }

    }
}
