/*
 * Renders FirstType entries as selectable labels in item_label. Styling follows the select flag,
 * and the label text is firstName unchanged.
 */
package com.jy.gogogo.main.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.main.response.FirstType

class GasDetailShopAdapter : BaseQuickAdapter<FirstType, BaseViewHolder>(R.layout.item_label) {
    override fun convert(helper: BaseViewHolder?, item: FirstType?) {
        if (item != null) {
            val tv = helper?.getView<TextView>(R.id.name)
            // Both states are written on every bind so a reused view never carries over the look
            // of another row.
            if (item.select) {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._ffffff))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_oil)
            } else {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._a1a1a1))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_unselect)
            }
            tv?.text = item.firstName
            // Registers the label as a child click target, so taps reach the adapter's
            // OnItemChildClickListener with this row's position instead of the item click
            // listener.
            helper?.addOnClickListener(R.id.name)
        }
    }

}
