/*
 * Robolectric tests of the screen that shows the user agreement in a web view. Each test starts
 * the app through Device and taps the agreement link on the first screen. It then plays the web
 * view's part by hand: follow passes a tapped link to the app's web view client, recordPage adds
 * the loaded page to the history, and the test supplies the page title to the chrome client. The
 * checks read the toolbar title, the last load's URL and headers, intents sent to other apps, the
 * latest toast and LiveEventBus events.
 */
package com.jy.gogogo

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.login.LoginActivity
import com.jy.gogogo.webview.WebviewActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import start.Device

@RunWith(RobolectricTestRunner::class)
class WebTest {

    private val device = Device()
    /**
     * A getter, so each use looks the view up again on whichever activity is on top at that
     * moment.
     */
    private val web get() = device.top.findViewById<WebView>(R.id.webview)
    private val title get() = (device.view("toolbar") as Toolbar).title.toString()

    /** A tap on a link in the page, as the web view reports it to its client. */
    private fun follow(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }).also { device.settle() }

    /** The engine's part, which Robolectric's web view leaves out: the page it loaded goes into its history. */
    private fun recordPage() = shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)

    private fun openAgreement() {
        device.start()
        device.tap("tv_argree")
        assertEquals(WebviewActivity::class.java, device.top.javaClass)
    }

    @Test
    fun `the agreement opens in the web page with its title, then the page's own title`() {
        openAgreement()
        assertEquals("用户协议", title)
        assertEquals("https://agreement.example/shApi/ua/UserAgreement.pdf.html", shadowOf(web).lastLoadedUrl)
        // Robolectric's web view does not run the page, so the test delivers the page's own title;
        // the toolbar is expected to show it in place of the first title.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "用户服务协议")
        assertEquals("用户服务协议", title)
    }

    @Test
    fun `links load with the Referer, the arrow and the back key step back before closing, closing asks for the balance`() {
        val balanceAsked = ArrayList<String>()
        device.start()
        LiveEventBus.get().with("event_get_balance", String::class.java)
            .observe(device.top as LifecycleOwner, Observer { balanceAsked.add(it) })
        device.tap("tv_argree")
        recordPage()
        // true means the client took the link over; the next line shows it then loaded the link
        // into the web view itself.
        assertEquals(true, follow("https://agreement.example/part2"))
        assertEquals("https://agreement.example/part2", shadowOf(web).lastLoadedUrl)
        assertEquals(mapOf("Referer" to "https://ms.czb365.com"), shadowOf(web).lastAdditionalHttpHeaders)
        recordPage()
        follow("https://agreement.example/part3")
        recordPage()

        (device.view("toolbar") as Toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick() }
        device.settle()
        device.back()
        assertEquals(WebviewActivity::class.java, device.top.javaClass)
        assertEquals(listOf<String>(), balanceAsked)
        device.back()
        assertEquals(LoginActivity::class.java, device.top.javaClass)
        assertEquals(listOf("event_get_balance"), balanceAsked)
    }

    @Test
    fun `pay links go to their app, or say that it is missing`() {
        openAgreement()
        assertEquals(true, follow("weixin://wap/pay?prepayid=wx1"))
        assertEquals("weixin://wap/pay?prepayid=wx1", device.outside.last().data.toString())
        // From here, a start whose intent no activity resolves throws ActivityNotFoundException,
        // as on a phone, and the app is expected to turn that into the toast; the weixin link
        // above came before this and went to device.outside.
        shadowOf(device.app).checkActivities(true)
        follow("alipays://platformapi/startapp?appId=1")
        assertEquals("未检测到客户端，请安装后重试。", device.toast)
    }
}
