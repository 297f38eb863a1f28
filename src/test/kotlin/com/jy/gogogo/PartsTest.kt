/*
 * Checks the parking tab after a located start: its title, the lots in distance order, the radius
 * spinner narrowing the list, and a refresh after the location moves.
 */
package com.jy.gogogo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PartsTest : AppTest() {

    @Test
    fun `the parking tab lists the lots within the chosen radius, nearest first`() {
        device.startLocated(server)
        device.tap("tab_part")
        assertEquals("附近停车场", device.text("tv_title"))
        assertEquals(listOf("人民广场停车场", "来福士停车库", "新世界城停车场", "外滩源停车场"), device.texts("name"))
        // Distances are whole meters with an M suffix, and the farthest lot lies between 2400 and
        // 2600.
        val meters = device.texts("tv_distance").map { it.removeSuffix("M").toInt() }
        assertEquals(meters.sorted(), meters)
        assertTrue(meters.last() in 2400..2600)
        // Spinner entry 2 leaves only the two nearest lots.
        device.select("spinner_distance", 2)
        assertEquals(listOf("人民广场停车场", "来福士停车库"), device.texts("name"))
        // After the new fix and a pull-down refresh, a different lot comes first.
        device.locate(31.2420, 121.4850)
        device.pull(down = true)
        assertEquals("外滩源停车场", device.texts("name").first())
    }
}
