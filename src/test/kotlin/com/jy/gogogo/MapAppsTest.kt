/*
 * Checks the go-there choice on the station and parking lists, which hands a destination to an
 * installed Baidu or Gaode map app. install registers package names with Robolectric's package
 * manager, so the app sees those map apps as present. Every intent the app launches is read back
 * from device.outside. Baidu's URI is compared against a BD-09 point within a tolerance, and
 * Gaode's against the unchanged GCJ-02 values.
 */
package com.jy.gogogo

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MapAppsTest : AppTest() {

    /**
     * Only the package name is set, and that is enough for the map apps to count as installed.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(device.app.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /** The Baidu intent's point, which must be the BD-09 one: about (0.006, 0.0065) off the GCJ-02 one. */
    private fun assertBaidu(intent: Intent, lat: Double, lng: Double, address: String) {
        val uri = intent.data.toString()
        // The point lies between "latlng:" and "|". For the first station, 31.236631, 121.477907
        // should come out near 31.242631, 121.484407.
        val point = uri.substringAfter("latlng:").substringBefore("|").split(",").map { it.toDouble() }
        assertEquals(lat + 0.006, point[0], 0.0005)
        assertEquals(lng + 0.0065, point[1], 0.0005)
        // The expected URI is rebuilt from the parsed point. Only the coordinates are checked by
        // tolerance, and every other part, including the URL-encoded address, must match exactly.
        assertEquals("baidumap://map/direction?destination=latlng:${point[0]},${point[1]}|name:${Uri.encode(address)}&mode=driving&src=com.jy.gogogo", uri)
    }

    private fun assertGaode(intent: Intent, lat: String, lng: String, address: String) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.autonavi.minimap", intent.`package`)
        // Gaode takes the GCJ-02 coordinates as given, so they are compared as exact strings.
        assertEquals("androidamap://navi?sourceApplication=amap&lat=$lat&lon=$lng&keywords=${Uri.encode(address)}&dev=0&style=2", intent.data.toString())
    }

    @Test
    fun `go there from a station, a map app that is missing says so, an installed one gets its intent`() {
        device.startLocated(server)
        device.tap("tv_go", 0)
        device.tap("tv_bd")
        assertEquals("请先安装百度地图客户端", device.toast)
        device.tap("tv_gd")
        assertEquals("请先安装高德地图客户端", device.toast)
        // With neither app installed, each tap only shows a toast and nothing leaves the app.
        assertEquals(0, device.outside.size)

        install("com.baidu.BaiduMap", "com.autonavi.minimap")
        device.tap("tv_bd")
        assertBaidu(device.outside.last(), 31.236631, 121.477907, "上海市人民路128号")
        device.tap("tv_gd")
        assertGaode(device.outside.last(), "31.236631", "121.477907", "上海市人民路128号")
        device.tap("tv_cancel")
        assertNull(device.dialog)
    }

    @Test
    fun `go there from a parking lot`() {
        install("com.baidu.BaiduMap", "com.autonavi.minimap")
        device.startLocated(server)
        device.tap("tab_part")
        device.tap("tv_go", 1)
        device.tap("tv_bd")
        assertBaidu(device.outside.last(), 31.234447, 121.465503, "上海市西藏中路268号")
        device.tap("tv_gd")
        assertGaode(device.outside.last(), "31.234447", "121.465503", "上海市西藏中路268号")
    }

    @Test
    fun `the map choice, which can't keep its answer, closes when the screen is rebuilt and opens again`() {
        install("com.baidu.BaiduMap")
        device.startLocated(server)
        device.tap("tv_go", 0)
        // A rebuild closes the open choice dialog, and tapping go-there again must open a working
        // one.
        device.recreate()
        assertNull(device.dialog)
        device.tap("tv_go", 0)
        device.tap("tv_bd")
        assertBaidu(device.outside.last(), 31.236631, 121.477907, "上海市人民路128号")
    }
}
