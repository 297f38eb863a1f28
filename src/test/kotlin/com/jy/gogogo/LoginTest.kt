/*
 * Drives the login screen through the device and server that AppTest supplies. Taps, typing and
 * clock advances go through device, and server reports which SMS code it sent to a number, or null
 * if it sent none. The tests cover the code button's phone checks and its 60-second countdown, a
 * refusal by the server, the login checks in their order, and the back key.
 */
package com.jy.gogogo

import com.jy.gogogo.login.LoginActivity
import com.jy.gogogo.main.MainActivity
import com.jy.gogogo.util.OilUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {

    @Test
    fun `SMS code, the phone is checked, then a code is sent and the button counts down`() {
        device.start()
        device.tap("tv_code")
        // The first toast comes from an empty phone field. The second comes from a seven-digit
        // number, which fails the local format check.
        assertEquals("请输入手机号", device.toast)
        device.type("et_phone", "1380000")
        device.tap("tv_code")
        assertEquals("请输入正确手机号", device.toast)
        // The short number is stopped before any request, so the server holds no code for it.
        assertNull(server.smsCodeSentTo("1380000"))

        device.type("et_phone", "13800000001")
        device.tap("tv_code")
        assertTrue(server.smsCodeSentTo("13800000001")!!.matches(Regex("\\d{6}")))
        assertEquals("等待 60 秒", device.text("tv_code"))
        assertFalse(device.view("tv_code").isEnabled)
        device.advance(30_000)
        // Thirty seconds into the 60-second wait, the label reads somewhere from 30 down to 28.
        // The range allows for where the countdown's tick falls. Another 31 seconds makes 61 in
        // all, so the label resets and the button is enabled again.
        assertTrue(device.text("tv_code").removeSurrounding("等待 ", " 秒").toInt() in 28..30)
        device.advance(31_000)
        assertEquals("获取验证码", device.text("tv_code"))
        assertTrue(device.view("tv_code").isEnabled)
    }

    @Test
    fun `SMS code refused by the server, its message shows and the button works again`() {
        device.start()
        device.type("et_phone", "1380000000a")
        // A trailing letter gets a different toast from the one for the short number at the top of
        // the file, and the button stays usable afterwards.
        device.tap("tv_code")
        assertEquals("手机号格式不正确", device.toast)
        assertTrue(device.view("tv_code").isEnabled)
    }

    @Test
    fun `log in, checks in order, a wrong code is refused, the right one saves the login and opens main`() {
        device.start()
        device.tap("tv_login")
        assertEquals("请输入手机号", device.toast)
        device.type("et_phone", "138")
        device.advance(1000)
        device.tap("tv_login")
        assertEquals("请输入正确手机号", device.toast)
        device.type("et_phone", "13800000002")
        device.advance(1000)
        device.tap("tv_login")
        assertEquals("请输入验证码", device.toast)

        device.tap("tv_code")
        val code = server.smsCodeSentTo("13800000002")!!
        // The wrong code is any six digits other than the sent one. It is 000000, or 111111 when
        // the sent code happens to be 000000.
        device.type("et_code", if (code == "000000") "111111" else "000000")
        device.advance(1000)
        device.tap("tv_login")
        assertEquals("验证码错误", device.toast)
        assertNull(OilUtils.getLogin())

        device.type("et_code", code)
        device.advance(1000)
        device.tap("tv_login")
        assertEquals("13800000002", OilUtils.getLogin()!!.phone)
        // After a good login, the login screen has finished and main is the only activity left.
        assertEquals(listOf(MainActivity::class.java), device.stack.map { it.get().javaClass })
    }

    @Test
    fun `back on the login screen closes every activity`() {
        device.start()
        assertTrue(device.top is LoginActivity)
        // Login is the only activity here, so back empties the whole stack.
        device.back()
        assertTrue(device.stack.isEmpty())
    }
}
