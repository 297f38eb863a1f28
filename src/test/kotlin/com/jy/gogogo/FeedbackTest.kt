/*
 * Both tests log in through the UI and open feedback from the mine tab. The id tv_feedback is
 * tapped there to open the screen, and again on the feedback screen to send.
 */
package com.jy.gogogo

import com.google.gson.JsonParser
import com.jy.gogogo.feedback.FeedbackActivity
import com.jy.gogogo.main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedbackTest : AppTest() {

    private fun openFeedback() {
        device.start()
        device.logIn(server, "13800000005")
        device.tap("tab_mine")
        device.tap("tv_feedback")
    }

    @Test
    fun `blank feedback sends nothing, text reaches the server with the phone and closes the screen`() {
        openFeedback()
        device.type("et_feedback", "   ")
        device.tap("tv_feedback")
        // Whitespace-only text must send nothing and leave the screen open.
        assertTrue(server.suggestions().isEmpty())
        assertEquals(FeedbackActivity::class.java, device.top.javaClass)

        device.type("et_feedback", "  价格更新太慢  ")
        device.tap("tv_feedback")
        // The spaces around the text are trimmed before sending, and the default suggestion fields
        // are sent with it.
        assertEquals(listOf(JsonParser().parse("""{"phone":"13800000005","message":"价格更新太慢","firstSuggest":"我有建议","secondSuggest":""}""")),
            server.suggestions())
        assertEquals("反馈成功", device.toast)
        assertEquals(MainActivity::class.java, device.top.javaClass)
    }

    @Test
    fun `feedback that does not reach the server says so and keeps the text`() {
        openFeedback()
        // With the server stopped the request fails, and the field must keep the text.
        server.stop()
        device.type("et_feedback", "价格更新太慢")
        device.tap("tv_feedback")
        assertEquals("失败了", device.toast)
        assertEquals("价格更新太慢", device.text("et_feedback"))
    }
}
