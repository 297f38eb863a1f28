/*
 * Renders SecondType entries as selectable labels in item_label. Styling follows the select flag,
 * and the label text is secondName.
 */
package com.jy.gogogo.main.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.main.response.SecondType

class GasDetailTypeAdapter : BaseQuickAdapter<SecondType, BaseViewHolder>(R.layout.item_label) {
    override fun convert(helper: BaseViewHolder?, item: SecondType?) {
        if (item != null) {
            val tv = helper?.getView<TextView>(R.id.name)
            // Colour and background are set in both branches because recycled holders keep
            // whatever the last bound item left on them.
            if (item.select) {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._ffffff))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_oil)
            } else {
                tv?.setTextColor(ContextCompat.getColor(mContext, R.color._a1a1a1))
                tv?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_unselect)
            }
            tv?.text = item.secondName
            // Taps on the label go to the adapter's item-child click listener rather than the
            // whole-row click listener.
            helper?.addOnClickListener(R.id.name)
        }
    }

}
