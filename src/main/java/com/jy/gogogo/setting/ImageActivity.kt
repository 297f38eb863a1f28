/*
 * Shows a full-width, scrollable-height image page with a toolbar whose title and image address
 * depend on an integer "type" passed in the intent. intentData stores that type, and initView uses
 * it to choose the title and image, sets up back navigation and loads the bitmap through Glide.
 * The image view is sized only when the bitmap arrives, so its final height follows the image's
 * own proportions.
 */
package com.jy.gogogo.setting

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.util.OilUtils
import kotlinx.android.synthetic.main.activity_iamge.*

class ImageActivity : BaseActivity() {
    // Starts at 1, so the first page is shown unless the "type" extra says otherwise; initView
    // reads it, so the extra must be stored before the view is built.
    var type: Int = 1
    var url: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_iamge
    }

    override fun intentData(): Boolean {
        type = intent.getIntExtra("type", 1)
        return super.intentData()
    }

    override fun initView() {
        val title: String
        // Only 1 and 2 select a page; any other value leaves the title empty and url still "",
        // which is then passed to Glide unchanged.
        when (type) {
            1 -> {
                title = "关于我们"
                url = "https://content.example/shApi/AboutUs/index.html"
            }
            2 -> {
                title = "新手帮助"
                url = "https://content.example/shApi/Learning/index.html"
            }
            else -> {
                title = ""
            }
        }
        toolbar.title = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // DiskCacheStrategy.ALL keeps both the downloaded and decoded data on disk, so reopening
        // the page can reuse the cached image.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Scale the image to the screen width, keeping its aspect ratio
                    val srcWidth = resource.width
                    val srcHeight = resource.height
                    val layoutParams = iv_content.layoutParams
                    layoutParams.width = OilUtils.getScreenWidth(baseContext)
                    // Multiplying before dividing keeps integer precision: a 750×1500 image on a
                    // 1080-pixel screen gives 1080 * 1500 / 750 = 2160.
                    layoutParams.height = OilUtils.getScreenWidth(baseContext) * srcHeight / srcWidth
                    iv_content.setImageBitmap(resource)
                }
            })

    }

    override fun initData() {

    }
}
