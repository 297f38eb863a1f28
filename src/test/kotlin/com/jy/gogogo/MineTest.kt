/*
 * Checks the mine tab after logging in. It covers the fields shown from the saved login, their
 * refresh when event_user_change is posted on LiveEventBus, the links to other screens, and
 * logout. Each test opens the tab through openMine, which starts the app, logs in 13800000001
 * against the shared server and taps the mine tab.
 */
package com.jy.gogogo

import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.feedback.FeedbackActivity
import com.jy.gogogo.login.LoginActivity
import com.jy.gogogo.main.MainActivity
import com.jy.gogogo.main.OilHistoryListActivity
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.vio.VioActivity
import com.jy.gogogo.webview.WebviewActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

import java.text.SimpleDateFormat
import java.util.Date

class MineTest : AppTest() {

    private fun openMine() {
        device.start()
        device.logIn(server, "13800000001")
        device.tap("tab_mine")
    }

    @Test
    fun `mine shows the saved user and follows event_user_change`() {
        openMine()
        assertEquals(listOf("用户0001", "13800000001", "¥0.0", "客服电话：400-820-1234 9:00-21:00", "v1.0"),
            listOf("tv_name", "tv_phone", "tv_balance", "tv_kf", "tv_version").map { device.text(it) })
        assertEquals(View.VISIBLE, device.view("tv_about").visibility)

        // One day ahead, so the expiry line shows tomorrow's date in yyyy/MM/dd form.
        val expireTime = System.currentTimeMillis() + 86_400_000L
        // The copy changes only the balance, the expiry and the about URL. An empty about URL must
        // hide the about row.
        OilUtils.saveLogin(OilUtils.getLogin()!!.copy(amount = 12.5, expireTime = "$expireTime", aboutUsUrl = ""))
        // The posted event makes the tab re-read the saved login, and settle lets the event run
        // before the checks.
        LiveEventBus.get().with("event_user_change").post("event_user_change")
        device.settle()
        assertEquals("¥12.5", device.text("tv_balance"))
        assertEquals("会员有效期\n" + SimpleDateFormat("yyyy/MM/dd").format(Date(expireTime)), device.text("tv_extime"))
        assertEquals(View.GONE, device.top.findViewById<View>(R.id.tv_about).visibility)
    }

    @Test
    fun `the mine links open their screens`() {
        openMine()
        val links = listOf("tv_vio" to VioActivity::class.java, "tv_order" to OilHistoryListActivity::class.java,
            "tv_feedback" to FeedbackActivity::class.java, "tv_help" to WebviewActivity::class.java, "tv_about" to WebviewActivity::class.java)
        val urls = links.map { (link, screen) ->
            device.tap(link)
            assertEquals(screen, device.top.javaClass)
            device.top.intent.getStringExtra("url").also { device.back() }
        }
        // Only help and about pass a url extra, and the other three screens get null.
        assertEquals(listOf(null, null, null, "https://learning.example/shApi/learning/index.html",
            "https://content.example/shApi/AboutUs/index.html"), urls)
        // Tapping the version row leaves main on top, so it opens no other screen.
        device.tap("rl_version")
        assertEquals(MainActivity::class.java, device.top.javaClass)
    }

    @Test
    fun `logout clears the login and opens the login screen, logging in again comes back to main`() {
        openMine()
        OilUtils.saveKfPhone("400-820-1234")
        device.tap("tv_logout")
        assertNull(OilUtils.getLogin())
        // Logout also empties the saved service phone, not just the login.
        assertEquals("", OilUtils.getKfPhone())
        assertEquals(listOf(MainActivity::class.java, LoginActivity::class.java), device.stack.map { it.get().javaClass })
        device.logIn(server, "13800000001")
        // Logging in from this login screen finishes it and leaves the existing main alone, with
        // no second main above it.
        assertEquals(listOf(MainActivity::class.java), device.stack.map { it.get().javaClass })
    }
}
