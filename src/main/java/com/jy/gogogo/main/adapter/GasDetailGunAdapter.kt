/*
 * Binds each GunNo to the shared item_label layout in a BaseQuickAdapter list. It styles the name
 * TextView by the item's select flag and reports taps on it as child clicks, so the hosting screen
 * handles selection.
 */
package com.jy.gogogo.main.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.main.response.GunNo

class GasDetailGunAdapter : BaseQuickAdapter<GunNo, BaseViewHolder>(R.layout.item_label) {
    override fun convert(helper: BaseViewHolder?, item: GunNo?) {
        if (item != null) {
            val tv = helper?.getView<TextView>(R.id.name)
            // Both branches set colour and background because a recycled view would otherwise keep
            // the previous item's styling.
            if (item.select) {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._ffffff))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_oil)
            } else {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._a1a1a1))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_unselect)
            }
            // Shows gunNo with the 号 suffix appended.
            tv?.text = item.gunNo + "号"
            helper?.addOnClickListener(R.id.name)
        }
    }

}
