/*
 * Checks start-up routing, and checks that every ARouter path opens its screen. Unlike the other
 * test classes, this one does not extend AppTest. It runs under Robolectric with its own Device,
 * and only the routing test starts a backend, which it stops at the end.
 */
package com.jy.gogogo

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.feedback.FeedbackActivity
import com.jy.gogogo.login.LoginActivity
import com.jy.gogogo.login.LoginResponse
import com.jy.gogogo.main.GasDetailActivity
import com.jy.gogogo.main.GasStationListFragment
import com.jy.gogogo.main.MainActivity
import com.jy.gogogo.main.MineFragment
import com.jy.gogogo.main.OilHistoryListActivity
import com.jy.gogogo.main.PartListFragment
import com.jy.gogogo.scan.ScanActivity
import com.jy.gogogo.setting.ImageActivity
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.vio.VioActivity
import com.jy.gogogo.vio.VioHistoryActivity
import com.jy.gogogo.webview.WebviewActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import start.Device

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The first two tests use this device with no backend at all.
     */
    private val device = Device()

    @Test
    fun `with no saved login the start shows the login screen`() {
        device.start()
        assertEquals(listOf(LoginActivity::class.java), device.stack.map { it.get().javaClass })
    }

    @Test
    fun `with a saved login the start shows the three tabs`() {
        // A login saved before start sends the app to main instead of login.
        OilUtils.saveLogin(LoginResponse("1", "用户0001", "U1", "13800000001", "N", "", 0.0, "400-820-1234", "9:00-21:00", ""))
        device.start()
        assertEquals(listOf(MainActivity::class.java), device.stack.map { it.get().javaClass })
        // After each tab tap, the shown tab is taken as the first fragment whose userVisibleHint
        // is set.
        val shown = listOf("tab_station", "tab_part", "tab_mine").map { tab ->
            device.tap(tab)
            (device.top as FragmentActivity).supportFragmentManager.fragments.first { it.userVisibleHint }.javaClass
        }
        assertEquals(listOf(GasStationListFragment::class.java, PartListFragment::class.java, MineFragment::class.java), shown)
    }

    @Test
    fun `every routed screen opens`() {
        // startBackend returns the server that logIn and the routed screens talk to.
        val server = device.startBackend()
        device.start()
        device.logIn(server, "13800000001")
        // Each postcard carries the extras its screen reads: a gas id, a url and title, an image
        // type, or the car fields for the violation history.
        val screens = mapOf(
            ARouter.getInstance().build("/app/feedback") to FeedbackActivity::class.java,
            ARouter.getInstance().build("/app/gas_detail").withString("key_gas_id", "G1001") to GasDetailActivity::class.java,
            ARouter.getInstance().build("/app/h5").withString("url", "https://content.example/").withString("title", "t") to WebviewActivity::class.java,
            ARouter.getInstance().build("/app/image").withInt("type", 2) to ImageActivity::class.java,
            ARouter.getInstance().build("/app/login") to LoginActivity::class.java,
            ARouter.getInstance().build("/app/oil_history") to OilHistoryListActivity::class.java,
            ARouter.getInstance().build("/app/scan") to ScanActivity::class.java,
            ARouter.getInstance().build("/app/vio") to VioActivity::class.java,
            ARouter.getInstance().build("/app/vio_history").withString("key_carno", "沪A12345").withString("key_engine", "E6543210")
                .withString("key_cjh", "LSVAB4187E2012345").withString("key_type", "02") to VioHistoryActivity::class.java,
            ARouter.getInstance().build("/app/main") to MainActivity::class.java
        )
        // mapOf keeps insertion order, so screens open in the order listed, each on top of the
        // last, and /app/main comes last.
        for ((postcard, screen) in screens) {
            postcard.navigation()
            device.settle()
            assertEquals(screen, device.top.javaClass)
            // A screen that finished itself right away would fail here even if it had opened.
            assertFalse(device.top.isFinishing)
        }
        server.stop()
    }
}
