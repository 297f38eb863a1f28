/*
 * Each test starts located and logged in, then opens a station by its tv_name row. It checks the
 * detail's three chip lists, rv_one for the oil kind, rv_two for the grade and rv_three for the
 * gun, and the price texts tv_guoji, tv_local and tv_price.
 */
package com.jy.gogogo

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.main.GasDetailActivity
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.webview.WebviewActivity

import org.junit.Assert.assertEquals
import org.junit.Test

class GasDetailTest : AppTest() {

    /**
     * Only the children the RecyclerView has laid out are read, each as a TextView.
     */
    private fun chips(list: String) = (device.view(list) as androidx.recyclerview.widget.RecyclerView).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) as TextView }
    }

    /**
     * A chip counts as selected when its text colour is R.color._ffffff.
     */
    private fun selected(list: String) = chips(list).filter {
        it.currentTextColor == ContextCompat.getColor(device.app, R.color._ffffff)
    }.map { it.text.toString() }

    @Test
    fun `a station row opens its detail, chip taps change the selection and the prices`() {
        device.startLocated(server)
        device.tap("tv_name", 1)
        assertEquals(GasDetailActivity::class.java, device.top.javaClass)
        assertEquals(listOf("中石油延安路加油站", "上海市延安东路56号"), listOf(device.text("tv_name"), device.text("tv_address")))
        // The logo loads asynchronously, so the test waits until the view has a drawable.
        device.waitFor("the logo") { (device.view("iv_logo") as ImageView).drawable != null }
        assertEquals(listOf("汽油"), chips("rv_one").map { it.text.toString() })
        assertEquals(listOf(listOf("汽油"), listOf("92#"), listOf("2号")), listOf("rv_one", "rv_two", "rv_three").map { selected(it) })
        assertEquals(listOf("比国际价降0.49元", "比本站降0.44元", "¥7.13"), listOf("tv_guoji", "tv_local", "tv_price").map { device.text(it) })

        // Chips in all three lists share the id name and are counted in list order, as the index
        // sums show. rv_one has one chip, so index 2 is the second grade chip.
        device.tap("name", chips("rv_one").size + 1)
        assertEquals(listOf(listOf("汽油"), listOf("95#"), listOf("4号")), listOf("rv_one", "rv_two", "rv_three").map { selected(it) })
        assertEquals("¥7.64", device.text("tv_price"))
        // The index size(rv_one) + size(rv_two) is the first gun chip, which is already selected,
        // so the selection stays.
        device.tap("name", chips("rv_one").size + chips("rv_two").size + 0)
        assertEquals(listOf("4号"), selected("rv_three"))
    }

    @Test
    fun `switching the oil kind selects its first grade and gun`() {
        device.startLocated(server)
        device.tap("tv_name", 0)
        device.tap("name", 1)
        assertEquals(listOf(listOf("柴油"), listOf("0#"), listOf("5号")), listOf("rv_one", "rv_two", "rv_three").map { selected(it) })
        assertEquals(listOf("比国际价降0.42元", "比本站降0.42元", "¥6.86"), listOf("tv_guoji", "tv_local", "tv_price").map { device.text(it) })
    }

    @Test
    fun `pay stops at no balance, with a balance it opens the pay page for the chosen gun`() {
        device.startLocated(server)
        device.tap("tv_name", 0)
        device.tap("tv_next")
        assertEquals("余额不足", device.toast)
        assertEquals(GasDetailActivity::class.java, device.top.javaClass)

        server.setBalance("13800000001", 200.0)
        device.tap("name", chips("rv_one").size + chips("rv_two").size + 1)
        device.advance(1000)
        device.tap("tv_next")
        // The stored login's amount must have picked up the new balance.
        assertEquals(200.0, OilUtils.getLogin()!!.amount, 0.0)
        assertEquals(WebviewActivity::class.java, device.top.javaClass)
        // The pay url carries the phone, the station's gas id and gunNo 2 for the second gun chip
        // tapped above.
        assertEquals("https://open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_TYPE&platformCode=13800000001&gasId=G1001&gunNo=2",
            device.top.intent.getStringExtra("url"))
    }

    @Test
    fun `the detail with no gas id says so and closes`() {
        device.startLocated(server)
        // Navigates with no gas id extra; settle lets the detail open and close, leaving only
        // MainActivity on the stack.
        ARouter.getInstance().build("/app/gas_detail").navigation()
        device.settle()
        assertEquals("参数错误", device.toast)
        assertEquals(listOf(com.jy.gogogo.main.MainActivity::class.java), device.stack.map { it.get().javaClass })
    }
}
