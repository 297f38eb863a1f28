/*
 * Checks the violation search reached from the mine tab. It covers the form's checks in order, the
 * history list, the history after a rebuild, leaving during a failed request, and an empty result.
 * The history screen opens above main, and its rows come from the shared server.
 */
package com.jy.gogogo

import com.jy.gogogo.main.MainActivity
import com.jy.gogogo.vio.VioHistoryActivity

import org.junit.Assert.assertEquals
import org.junit.Test

class VioTest : AppTest() {

    private fun openVio() {
        device.start()
        device.logIn(server, "13800000001")
        device.tap("tab_mine")
        device.tap("tv_vio")
    }

    @Test
    fun `the form is checked in order, then the history shows the car's violations`() {
        openVio()
        // Each search tap reports the first field that is still empty. Filling the fields one by
        // one brings the messages in the order plate, engine, frame.
        for ((field, value, message) in listOf(
            Triple("et_num", "沪A12345", "请输入车牌号"), Triple("et_fdj", "E6543210", "请输入发动机编号"),
            Triple("et_cjh", "LSVAB4187E2012345", "请输入车架号"))) {
            device.tap("tv_search")
            assertEquals(message, device.toast)
            // Values are typed with spaces around them, and the search still succeeds with them.
            device.type(field, " $value ")
        }
        device.tap("tv_search")
        // The form screen is gone, so the history sits directly above main.
        assertEquals(listOf(MainActivity::class.java, VioHistoryActivity::class.java), device.stack.map { it.get().javaClass })
        assertEquals(listOf("机动车超速行驶", "不按导向车道行驶"), device.texts("tv_reason"))
        assertEquals(listOf("上海", "2026-10-08 08:42", "延安高架东向西3.2公里", "违章罚款：¥200", "违章记分：3"),
            listOf("tv_city", "tv_time", "tv_address", "tv_fakuan", "tv_jifen").map { device.text(it) })
    }

    /**
     * This car's fields lead to a history of two violations.
     */
    private fun searchFirstCar() {
        device.type("et_num", "沪A12345")
        device.type("et_fdj", "E6543210")
        device.type("et_cjh", "LSVAB4187E2012345")
        device.tap("tv_search")
    }

    @Test
    fun `the history shows the same, once, after the screen is rebuilt`() {
        openVio()
        searchFirstCar()
        // After the rebuild the same two reasons show, once each.
        device.recreate()
        assertEquals(listOf("机动车超速行驶", "不按导向车道行驶"), device.texts("tv_reason"))
    }

    @Test
    fun `leaving the history while its request fails goes back quietly`() {
        openVio()
        // The search happens after slowNetwork, and back and the server stop both come before
        // triggerActions. The request then fails with the history already gone, and only main must
        // remain.
        val network = slowNetwork()
        searchFirstCar()
        device.back()
        server.stop()
        network.triggerActions()
        device.settle()
        assertEquals(listOf(MainActivity::class.java), device.stack.map { it.get().javaClass })
    }

    @Test
    fun `a large car with none shows the empty view`() {
        openVio()
        device.type("et_num", "沪B67890")
        device.type("et_fdj", "E1122334")
        device.type("et_cjh", "LFV2A21K6D3056789")
        // rb_2 picks another car kind, for which the server has no violations.
        device.tap("rb_2")
        device.tap("tv_search")
        assertEquals("暂无违规", device.text("tv_empty"))
    }
}
