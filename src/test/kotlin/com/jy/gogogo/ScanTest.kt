/*
 * Checks the scan screen opened from main. It covers the permission prompt, activation by a
 * scanned or picked QR code, the refusals and the no-camera dialog. A scan calls
 * onScanQRCodeSuccess on the top activity as a QRCodeView.Delegate. A pick writes a bitmap to a
 * file and delivers it as a Matisse selection result. Activation succeeds only after the server
 * has the link's card query registered, and each outcome ends with main on top except for a
 * picture without a code.
 */
package com.jy.gogogo

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.jy.gogogo.main.MainActivity
import com.jy.gogogo.scan.ScanActivity
import com.jy.gogogo.util.OilUtils
import com.zhihu.matisse.Matisse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import java.io.File

class ScanTest : AppTest() {

    /**
     * The link's query, card=8F3K2, is what registerCardCode takes.
     */
    private val link = "https://scan.example/shApi/appDown/index.html?card=8F3K2"

    /** The scan screen; it asks for the camera and pictures until they are allowed. */
    private fun openScan(allowCamera: Boolean = true) {
        device.tap("ll_scan")
        // The prompt shows only while the permissions are missing, so a later open in the same
        // test finds none. Camera and storage are asked for together.
        if (device.permissionPrompt != null) {
            assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), device.permissionPrompt)
            device.answerPermissions(allowCamera)
        }
    }

    private fun scan(text: String) {
        (device.top as QRCodeView.Delegate).onScanQRCodeSuccess(text)
        device.settle()
    }

    /** A picture file chosen in the picker, handed back to the scan screen. */
    private fun pick(picture: Bitmap) {
        // The bitmap becomes a PNG temp file. Its file URI is delivered with request code 10001 as
        // the only selected item.
        val file = File.createTempFile("picked", ".png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        device.deliverResult(10001, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(file))))
    }

    @Test
    fun `a scanned activation link with a registered code makes the user a member`() {
        device.start()
        device.logIn(server, "13800000001")
        openScan()
        // The code is registered after the screen opens but before the scan, which is all the
        // activation needs.
        server.registerCardCode("card=8F3K2")
        scan(link)
        assertEquals("激活成功", device.toast)
        assertEquals("Y", OilUtils.getLogin()!!.isMember)
        assertEquals(MainActivity::class.java, device.top.javaClass)
        device.tap("tab_mine")
        assertTrue(device.text("tv_extime").startsWith("会员有效期\n"))
    }

    @Test
    fun `a picked picture's QR code is read, a picture without one says so`() {
        device.start()
        device.logIn(server, "13800000001")
        openScan()
        // An all-white picture holds no code, so the scan screen stays open.
        pick(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertEquals("未识别到二维码", device.toast)
        assertEquals(ScanActivity::class.java, device.top.javaClass)

        server.registerCardCode("card=8F3K2")
        pick(QRCodeEncoder.syncEncodeQRCode(link, 300))
        assertEquals("激活成功", device.toast)
        assertEquals("Y", OilUtils.getLogin()!!.isMember)
    }

    @Test
    fun `a link of another site, one without a query or with an unknown code is refused`() {
        device.start()
        device.logIn(server, "13800000001")
        // Three refusals in turn: another host, the right page with no query, and the right link
        // whose code is not registered because nothing was registered in this test. Each one
        // closes the scan screen back to main.
        for ((text, message) in listOf("https://other.example/?card=8F3K2" to "二维码有误",
                "https://scan.example/shApi/appDown/index.html" to "参数错误", link to "激活码无效")) {
            openScan()
            scan(text)
            assertEquals(message, device.toast)
            assertEquals(MainActivity::class.java, device.top.javaClass)
        }
        // None of the refusals changes the saved member flag.
        assertEquals("N", OilUtils.getLogin()!!.isMember)
    }

    @Test
    fun `without the camera the screen says so and its button closes it`() {
        device.start()
        device.logIn(server, "13800000001")
        openScan(allowCamera = false)
        // With the camera refused, the screen shows an AlertDialog, and its positive button closes
        // the screen.
        val dialog = device.dialog as AlertDialog
        assertEquals("无相机权限", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        device.settle()
        assertEquals(MainActivity::class.java, device.top.javaClass)
    }
}
