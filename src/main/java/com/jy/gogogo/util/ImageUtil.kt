package com.jy.gogogo.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop

object ImageUtil {

    fun displayImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /**
     * Crops the image to the view, then rounds its corners by radius dp.
     */
    fun displayImageCenterCrop(context: Context, imageView: ImageView?, url: String?, radius: Int) {
        if (imageView == null) {
            return
        }
        Glide.with(context).load(url).transform(CenterCrop(), GlideRoundTransform(context, radius)).into(imageView)
    }
}
