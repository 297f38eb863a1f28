/*
 * Binds each gas station record to a list row, showing name, distance, address, a styled price
 * line and logo. Tapping the row opens the gas detail route with the station id, while the go
 * button's tap is passed to the adapter's child-click listener.
 */
package com.jy.gogogo.main

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.util.ImageUtil
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.span

class GasListAdapter : BaseQuickAdapter<OilListResponse, BaseViewHolder>(R.layout.item_gas_list) {

    override fun convert(helper: BaseViewHolder?, item: OilListResponse?) {

        // A null item skips all binding, so a recycled row would keep the values it showed before.
        item?.run {
            helper?.setText(R.id.tv_name, gasName)
            // Distance is divided by 1000 with two decimal places, turning metres into the
            // kilometre figure shown.
            helper?.setText(R.id.tv_distance, "${OilUtils.div(distance, 1000.0, 2)}KM")
            helper?.setText(R.id.tv_address, gasAddress)
            helper?.setText(R.id.tv_price,
                    span {
                        // The local price is shown bold at size 16, followed by a size 12 tail:
                        // grey "/降", the cut price in red, then grey "元".
                        foregroundColor(ContextCompat.getColor(mContext, R.color._000000)) {
                            absoluteSize(16, true) {
                                bold {
                                    text("$localPrice")
                                }
                            }
                        }
                        absoluteSize(12, true) {
                            foregroundColor(ContextCompat.getColor(mContext, R.color._9e9e9e)) {
                                text("/降")
                            }
                            foregroundColor(ContextCompat.getColor(mContext, R.color._EB5757)) {
                                text("$cutPrice")
                            }
                            foregroundColor(ContextCompat.getColor(mContext, R.color._9e9e9e)) {
                                text("元")
                            }
                        }
                    }.build())
            ImageUtil.displayImageCenterCrop(mContext, helper?.getView<ImageView>(R.id.iv_logo), gasLogoSmall, 4)
            helper?.itemView?.setOnClickListener {
                ARouter.getInstance().build("/app/gas_detail")
                        .withString("key_gas_id", gasId)
                        .navigation()
            }
            // Go button clicks reach the adapter's item child click listener rather than the row
            // handler above.
            helper?.addOnClickListener(R.id.tv_go)
        }
    }
}
