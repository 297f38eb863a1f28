/*
 * Tests the image page without starting a backend. answerPictures puts a loader for String models
 * ahead of Glide's own, so every url the page loads is recorded and answered with the same
 * in-memory PNG. The test then opens the page for types 1 and 2 and checks the title, the url and
 * the picture's size.
 */
package com.jy.gogogo

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import start.Device

import java.io.ByteArrayOutputStream
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class ImageTest {

    private val device = Device()

    /** The pictures' hosts can't be reached here: Glide is answered with a 200 x 100 picture, and the urls asked are kept. */
    private fun answerPictures(): List<String> {
        val asked = ArrayList<String>()
        // The PNG is encoded once, and each load gets a fresh stream over the same bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // prepend puts this loader before Glide's registered String loaders, and handles accepts
        // every string, so no load goes out to the network.
        Glide.get(device.app).registry.prepend(String::class.java, InputStream::class.java, object : ModelLoaderFactory<String, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, InputStream> {
                override fun handles(model: String) = true
                override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                            asked.add(model)
                            callback.onDataReady(png.toByteArray().inputStream())
                        }
                        override fun cleanup() {}
                        override fun cancel() {}
                        override fun getDataClass() = InputStream::class.java
                        // The data is reported as remote, as a network fetch would be.
                        override fun getDataSource() = DataSource.REMOTE
                    })
            }
            override fun teardown() {}
        })
        return asked
    }

    @Test
    fun `the image page shows about us or the help, scaled to the screen width`() {
        val asked = answerPictures()
        device.start()
        for ((type, title, url) in listOf(Triple(1, "关于我们", "https://content.example/shApi/AboutUs/index.html"),
                Triple(2, "新手帮助", "https://content.example/shApi/Learning/index.html"))) {
            // Each pass opens the page through its route with the type extra, and back closes it
            // before the next pass.
            ARouter.getInstance().build("/app/image").withInt("type", type).navigation()
            device.settle()
            assertEquals(title, (device.view("toolbar") as Toolbar).title)
            val picture = device.top.findViewById<ImageView>(R.id.iv_content)
            device.waitFor("the picture") { picture.drawable != null }
            // The last url asked for is this type's page picture.
            assertEquals(url, asked.last())
            val width = device.app.resources.displayMetrics.widthPixels
            // The 200 x 100 picture is scaled to the screen width with its ratio kept; for
            // example, a 480-pixel-wide screen gives 480 x 240.
            assertEquals(listOf(width, width / 2), listOf(picture.layoutParams.width, picture.layoutParams.height))
            device.back()
        }
    }
}
