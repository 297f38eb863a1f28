/*
 * Checks the station list on the first tab. It covers the location permission, the list built from
 * a fix, the price line with its colored cut, a return from the mine tab, closing during a load,
 * the three spinners, paging and refresh, and the dialog shown when location is off. startLocated
 * gives a logged-in start with a fix, while some tests grant the permission and locate by hand.
 */
package com.jy.gogogo

import android.Manifest
import android.content.DialogInterface
import android.location.LocationManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StationsTest : AppTest() {

    @Test
    fun `with location allowed and a fix, the list shows the stations nearest first`() {
        device.start()
        device.logIn(server, "13800000001")
        // Only coarse location is asked for, right after login.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), device.permissionPrompt)
        // The mask keeps the low 16 bits, where the request code 10086 sits.
        assertEquals(10086, shadowOf(device.top).lastRequestedPermission.requestCode and 0xffff)
        device.answerPermissions(true)
        // The fix is in central Shanghai, and the distances below are measured from it.
        device.locate(31.2304, 121.4737)

        assertEquals(listOf("中石化人民路加油站", "中石油延安路加油站", "壳牌西藏路加油站"), device.texts("tv_name").take(3))
        assertEquals(listOf("0.8KM", "1.5KM", "3.2KM"), device.texts("tv_distance").take(3))
        assertEquals("上海市人民路128号", device.text("tv_address"))
        val price = (device.view("tv_price") as TextView).text as Spanned
        assertEquals("7.05/降0.57元", price.toString())
        // These are the color spans that cover the first character of the cut. The last one must
        // use the _EB5757 color.
        val cut = price.getSpans(price.indexOf("0.57"), price.indexOf("0.57") + 1, ForegroundColorSpan::class.java)
        assertEquals(ContextCompat.getColor(device.app, R.color._EB5757), cut.last().foregroundColor)
        // The logo loads without blocking, so the test waits until the image view has a drawable.
        device.waitFor("the logo") { (device.view("iv_logo") as ImageView).drawable != null }
    }

    @Test
    fun `the list shows again after the mine tab`() {
        device.startLocated(server)
        val names = device.texts("tv_name")
        device.tap("tab_mine")
        assertEquals("13800000001", device.text("tv_phone"))
        device.tap("tab_station")
        // Coming back from mine must show the same names in the same order.
        assertEquals(names, device.texts("tv_name"))
    }

    @Test
    fun `closing the app while the list loads ends quietly`() {
        device.startLocated(server)
        // triggerActions runs only after back has closed the app. The load must then end with no
        // activity left and no error.
        val network = slowNetwork()
        device.pull(down = true)
        device.back()
        network.triggerActions()
        device.settle()
        assertTrue(device.stack.isEmpty())
    }

    @Test
    fun `spinners choose radius, oil type and order`() {
        device.startLocated(server)
        device.select("spinner_distance", 5)
        assertEquals(listOf("中石化人民路加油站", "中石油延安路加油站", "壳牌西藏路加油站", "中石化中山路加油站"), device.texts("tv_name"))
        device.select("spinner_order", 1)
        // Spinner order entry 1 sorts by price, so the first three read 7.05, 7.09 and 7.13.
        assertEquals(listOf("中石化人民路加油站", "中石化中山路加油站", "中石油延安路加油站", "壳牌西藏路加油站"), device.texts("tv_name"))
        assertEquals(listOf("7.05", "7.09", "7.13"), device.texts("tv_price").map { it.substringBefore("/") }.take(3))
        // Type entry 2 drops one station from the list.
        device.select("spinner_type", 2)
        assertEquals(listOf("中石化人民路加油站", "壳牌西藏路加油站", "中石化中山路加油站"), device.texts("tv_name"))
    }

    @Test
    fun `load more adds pages until an empty one, a failed page is asked again, refresh starts over`() {
        device.startLocated(server)
        val adapter = { (device.view("recycler_view") as androidx.recyclerview.widget.RecyclerView).adapter!! }
        // The adapter holds one item beyond the station rows. The rows go 5, then 10 after load
        // more.
        assertEquals(1 + 5, adapter().itemCount)
        device.pull(down = false)
        assertEquals(1 + 10, adapter().itemCount)
        // With the server stopped the page fails, and the rows stay at 10.
        server.stop()
        device.pull(down = false)
        assertEquals(1 + 10, adapter().itemCount)
        // With the server back, the failed page is asked for again and adds 2 rows, making 12. The
        // next page is empty.
        server = device.startBackend()
        device.pull(down = false)
        assertEquals(1 + 12, adapter().itemCount)
        device.pull(down = false)
        assertEquals(1 + 12, adapter().itemCount)
        // After the empty page, the footer shows the library's nothing-more text.
        val footer = (device.view("smart_layout") as SmartRefreshLayout).refreshFooter!!.view
        assertEquals(device.app.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing),
            footer.findViewById<TextView>(com.scwang.smart.refresh.footer.classics.R.id.srl_classics_title).text)
        // Refresh starts over from the first page, with 5 rows.
        device.pull(down = true)
        assertEquals(1 + 5, adapter().itemCount)
    }

    @Test
    fun `GPS off shows the dialog that opens the location settings`() {
        // Robolectric reports location as disabled, so the app shows its dialog instead of the
        // permission prompt.
        shadowOf(device.app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        device.start()
        device.logIn(server, "13800000001")
        val dialog = device.dialog as AlertDialog
        assertEquals(null, device.permissionPrompt)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        device.settle()
        // The positive button opens the system location settings and closes the dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, device.outside.last().action)
        assertTrue(!dialog.isShowing)
    }
}
