/*
 * Checks the order history reached from the mine tab. It covers paging, the fields of each row,
 * the QR button and its code, and how the screen behaves after a rebuild. shownCode decodes the
 * bitmap in iv_qrcode with the QR library, so the test compares the encoded text rather than the
 * picture.
 */
package com.jy.gogogo

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder

import org.junit.Assert.assertEquals
import org.junit.Test

class OrdersTest : AppTest() {

    private fun shownCode() = QRCodeDecoder.syncDecodeQRCode(((device.view("iv_qrcode") as ImageView).drawable as BitmapDrawable).bitmap)

    private fun openOrders() {
        device.start()
        device.logIn(server, "13800000001")
        device.tap("tab_mine")
        device.tap("tv_order")
    }

    @Test
    fun `orders come in pages, newest first, with the coupon label and a QR button where there is a code`() {
        openOrders()
        val rows = { (device.view("recycler_view") as RecyclerView).adapter!!.itemCount }
        assertEquals(5, rows())
        assertEquals(listOf("中石化人民路加油站", "2026/12/01", "92#-1号枪", "30升", "¥228.60", "抵扣金额", "¥17.10", "实付金额：¥211.50"),
            listOf("name", "tv_time", "tv_type", "tv_l", "tv_money", "tv_submoney_desc", "tv_submoney", "tv_pay").map { device.text(it) })
        assertEquals("抵扣金额（优惠券）", device.text("tv_submoney_desc", 1))
        val qrButtons = device.views("tv_qrcode")
        // For each of the first two rows, this checks whether a tv_qrcode view shares that row's
        // parent with its name view. The first row has one and the second has none.
        assertEquals(listOf(true, false), (0..1).map { row -> qrButtons.any { it.parent == device.views("name")[row].parent } })

        device.tap("tv_qrcode")
        // The expected text is built from two literals.
        assertEquals("TRANS:T2026120" + "01000", shownCode())
        device.back()

        // Loading more takes the list from 5 to 7 rows, and a further pull adds none.
        device.pull(down = false)
        assertEquals(7, rows())
        device.pull(down = false)
        assertEquals(7, rows())
    }

    @Test
    fun `the QR code and the list behind it show again, once, after the screen is rebuilt`() {
        openOrders()
        device.tap("tv_qrcode")
        device.recreate()
        assertEquals("TRANS:T2026120" + "01000", shownCode())
        device.back()
        // After back there is exactly one list, so the rebuild left no second copy behind.
        assertEquals(1, device.views("recycler_view").size)
    }
}
