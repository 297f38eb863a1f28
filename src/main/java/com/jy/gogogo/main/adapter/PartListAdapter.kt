/*
 * Binds each PartResponse to an item_part_list row showing the name, the address and the distance
 * with M appended. The row image is the fixed ic_part resource, loaded through Glide with rounded
 * corners. The tv_go view reports taps as child clicks.
 */
package com.jy.gogogo.main.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.jy.gogogo.app.AppApplication
import com.jy.gogogo.main.response.PartResponse
import com.jy.gogogo.util.GlideRoundTransform

class PartListAdapter : BaseQuickAdapter<PartResponse, BaseViewHolder>(R.layout.item_part_list) {
    override fun convert(helper: BaseViewHolder?, item: PartResponse?) {
        if (item != null) {
            helper?.setText(R.id.name, item.partName)
            helper?.setText(R.id.tv_distance, item.distance + "M")
            helper?.setText(R.id.tv_address, item.address)
            // The Glide request is tied to the application instance, not the screen's lifecycle.
            // Every row loads the same bundled image, and GlideRoundTransform receives 4.
            Glide.with(AppApplication.instance).load(R.mipmap.ic_part)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideRoundTransform(mContext, 4))
                    .placeholder(R.drawable.bg_white).into(helper?.getView<ImageView>(R.id.image)!!)
            // Reached only with a non-null helper, since a null holder makes the !! above throw
            // first.
            helper.addOnClickListener(R.id.tv_go)
        }
    }

}
