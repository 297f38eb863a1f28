/*
 * The radius is worked out once in the constructor. The disk-cache key, equals and hashCode depend
 * on the radius alone, so Glide treats two instances with the same radius as one transformation.
 */
package com.jy.gogogo.util

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Rounds a bitmap's corners by dp density-independent pixels.
 */
class GlideRoundTransform(context: Context, dp: Int) : BitmapTransformation() {

    private val radius = DeviceUtil.dip2px(context, dp.toFloat())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the key, so radii of 12 and 24 get separate disk-cache entries for
        // the same image.
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideRoundTransform && other.radius == radius
    }

    override fun hashCode(): Int {
        return radius
    }
}
