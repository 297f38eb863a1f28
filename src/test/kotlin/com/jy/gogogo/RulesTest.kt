/*
 * Plain JUnit checks, run without Robolectric, of three rules. They cover OilUtils.div's rounding
 * and argument checks, MapUtils.GCJ2BD's coordinate shift, and the three-level choice of oil type,
 * grade and gun on a GasDetailResponse built by station.
 */
package com.jy.gogogo

import com.baidu.mapapi.model.LatLng
import com.jy.gogogo.main.response.FirstType
import com.jy.gogogo.main.response.GasDetailResponse
import com.jy.gogogo.main.response.GunNo
import com.jy.gogogo.main.response.SecondType
import com.jy.gogogo.util.MapUtils
import com.jy.gogogo.util.OilUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RulesTest {

    @Test
    fun `div rounds half up to the given places and refuses negative places or a zero divisor`() {
        assertEquals(1.5, OilUtils.div(1500.0, 1000.0, 2), 0.0)
        // 125 divided by 1000 is 0.125, which rounds half up to 0.13 at two places.
        assertEquals(0.13, OilUtils.div(125.0, 1000.0, 2), 0.0)
        assertEquals(3.33, OilUtils.div(10.0, 3.0, 2), 0.0)
        assertThrows(IllegalArgumentException::class.java) { OilUtils.div(1.0, 3.0, -1) }
        assertThrows(ArithmeticException::class.java) { OilUtils.div(1.0, 0.0, 2) }
    }

    @Test
    fun `GCJ2BD moves a GCJ-02 point to BD-09, latitude and longitude each in place`() {
        // Here each coordinate grows by about 0.0063: 39.90872 becomes 39.91506 and 116.39748
        // becomes 116.40385.
        val tiananmen = MapUtils.GCJ2BD(LatLng(39.90872, 116.39748))
        assertEquals(39.91506, tiananmen.latitude, 0.0001)
        assertEquals(116.40385, tiananmen.longitude, 0.0001)
    }

    /**
     * The first type has grade 92# with guns 1 and 2, and grade 95# with guns 3 and 4. The second
     * type has the single grade 0# with guns 5 and 6.
     */
    private fun station() = GasDetailResponse(listOf(
        FirstType("1", "汽油", listOf(
            SecondType(0.5, 0.4, listOf(GunNo("1"), GunNo("2")), 7.05, "92", "92#"),
            SecondType(0.6, 0.5, listOf(GunNo("3"), GunNo("4")), 7.52, "95", "95#"))),
        FirstType("2", "柴油", listOf(SecondType(0.4, 0.3, listOf(GunNo("5"), GunNo("6")), 6.86, "0", "0#")))
    ), "地址", "G1", "logo", "油站")

    @Test
    fun `with nothing selected the first of each level is chosen`() {
        val station = station()
        assertEquals("92#", station.getSecondSelect().secondName)
        assertEquals("1", station.getGunSelect().gunNo)
        assertEquals(listOf(true, false), station.firstTypes.map { it.select })
    }

    @Test
    fun `choosing a level resets the levels below it to their first entry`() {
        val station = station()
        // Grade 95# and then its second gun gives gun 4. Going back to the first grade resets the
        // gun to 1.
        station.selectSecond(1)
        station.selectGun(1)
        assertEquals("4", station.getGunSelect().gunNo)
        station.selectSecond(0)
        assertEquals("1", station.getGunSelect().gunNo)
        station.selectGun(1)
        // Choosing the second type marks only it, shows its single grade and selects that grade's
        // first gun.
        station.selectFirst(1)
        assertEquals(listOf(false, true), station.firstTypes.map { it.select })
        assertEquals(listOf("0#"), station.getSecondList().map { it.secondName })
        assertEquals(listOf(true, false), station.getGunList().map { it.select })
        // Back on the first type, the grade's guns are 1 and 2 again, with gun 1 chosen even
        // though the second gun was picked before.
        station.selectFirst(0)
        assertEquals(listOf("1", "2"), station.getGunList().map { it.gunNo })
        assertEquals("1", station.getGunSelect().gunNo)
    }
}
