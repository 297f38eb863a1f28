/*
 * Turns a Robolectric test into a console session with the app. run starts the backend and the
 * app, then loops: it reads a line, moves the phone's clock by the time the user took, and passes
 * the words to act. act maps the first word to one Device call, lets a further second pass and
 * prints the screen through show, which walks the view tree with describe. shownToast and
 * shownOutside carry over between prints, so a toast or an intent to another app is not printed
 * again on later screens.
 */
package start

import android.content.pm.PackageInfo
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.qrcode.core.QRCodeView
import com.zhihu.matisse.Matisse

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.io.FileOutputStream

/**
 * The app's start on this machine, where Robolectric is the Android host: starts the backend
 * stand-in, then the app from its launcher, and reads a user's actions from the terminal.
 * Run by the start script (see README.md), with org.junit.runner.JUnitCore as the main class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    /**
     * Building the Device installs its RxJava scheduler hooks and initialises ARouter before run
     * starts the backend or the app.
     */
    private val device = Device()
    /**
     * The toast text last printed; show compares against it, so the same text twice in a row is
     * printed once.
     */
    private var shownToast: String? = null
    /**
     * How many of device.outside's intents have been printed already.
     */
    private var shownOutside = 0

    @Test
    fun run() {
        val server = device.startBackend()
        device.start()
        println(HELP)
        show()
        var last = System.currentTimeMillis()
        while (true) {
            print("> ")
            // A null line (input closed) ends the loop; a blank line splits to a single empty
            // word, which act treats as show; "  tap btn 2 " gives tap, btn and 2.
            val words = (readLine() ?: break).trim().split(Regex("\\s+"))
            // The phone's clock runs while the user reads and types.
            device.advance(System.currentTimeMillis() - last)
            try {
                if (!act(words)) break
            } catch (e: Throwable) {
                println("! ${e.message ?: e}")
            }
            // Taken after act has run, so a command's own run time is not added to the next
            // advance.
            last = System.currentTimeMillis()
        }
        // Reached only on quit or end of input.
        server.stop()
    }

    private fun act(words: List<String>): Boolean {
        // A missing word throws, and run prints the message.
        val arg = { i: Int -> words.getOrElse(i) { throw IllegalArgumentException("missing argument, see help") } }
        // The split always yields at least one word, so words[0] exists; scan casts the top
        // activity to the scanner's delegate and fails with a printed error on any other screen.
        when (words[0]) {
            "show", "" -> {}
            "tap" -> device.tap(arg(1), words.getOrNull(2)?.toInt() ?: 0)
            "type" -> device.type(arg(1), words.drop(2).joinToString(" "))
            "back" -> device.back()
            "pull" -> device.pull(arg(1) == "down")
            "select" -> device.select(arg(1), arg(2).toInt())
            "allow", "deny" -> device.answerPermissions(words[0] == "allow")
            "locate" -> device.locate(arg(1).toDouble(), arg(2).toDouble())
            "wait" -> device.advance(arg(1).toLong() * 1000)
            "scan" -> (device.top as QRCodeView.Delegate).onScanQRCodeSuccess(words.drop(1).joinToString(" "))
            "pick" -> device.deliverResult(10001, android.app.Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(File(arg(1)).absoluteFile))))
            "install" -> shadowOf(device.app.packageManager).installPackage(PackageInfo().apply { packageName = arg(1) })
            "shot" -> screenshot(File(arg(1)))
            "launch" -> device.start()
            "rotate" -> device.recreate()
            "help" -> println(HELP)
            "quit" -> return false
            else -> println("unknown command, see help")
        }
        // Each command is followed by one second of phone time, so posts delayed up to 1000 ms
        // have run before the screen is printed.
        device.advance(1000)
        show()
        return true
    }

    /** The screen as text: each shown view with an id, by its id name. */
    private fun show() {
        // The stack empties once back has closed the last activity; launch opens the app again.
        if (device.stack.isEmpty()) {
            println("(the app is closed)")
            return
        }
        println("== ${device.top.javaClass.simpleName}" + (if (device.dialog != null) " + dialog" else "") + " ==")
        describe(device.screen, "")
        device.permissionPrompt?.let { println("the system asks: allow ${it.joinToString()}? (allow | deny)") }
        device.toast?.takeIf { it != shownToast }?.let { println("toast: $it") }
        shownToast = device.toast
        // With five intents sent and three printed, only the last two are printed now.
        device.outside.drop(shownOutside).forEach { println("to another app: ${it.toUri(0)}") }
        shownOutside = device.outside.size
    }

    private fun describe(view: View, indent: String) {
        // A view off screen is skipped together with all its children.
        if (!device.onScreen(view)) return
        // Only ids whose top byte is 0x7f, the app's own package, are named; framework ids print
        // as unnamed.
        val name = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else null
        // EditText and CompoundButton are TextViews, so their branches must come before the
        // TextView one.
        val value = when (view) {
            is Toolbar -> view.title
            is EditText -> if (view.text.isEmpty()) "[${view.hint ?: ""}]" else "\"${view.text}\""
            is CompoundButton -> (if (view.isChecked) "(x) " else "( ) ") + view.text
            is TextView -> view.text.toString().replace("\n", " ") + if (view.isEnabled) "" else " (disabled)"
            is ImageView -> if (view.drawable != null) "[picture]" else "[no picture]"
            is WebView -> view.url
            else -> null
        }
        // An unnamed TextView with text still prints, under "·", as "·: Login".
        if ((name != null && (value != null || view.isClickable)) || (view is TextView && !value.isNullOrEmpty())) {
            println("$indent${name ?: "·"}${if (value != null) ": $value" else ""}")
        }
        // Toolbar children are not walked, since its title is printed on its own line.
        if (view is RecyclerView) {
            (0 until view.childCount).forEach { row ->
                println("$indent  row $row:")
                // Rows are the RecyclerView's current children, so after scrolling row 0 need not
                // be the first item.
                describe(view.getChildAt(row), "$indent    ")
            }
        } else if (view is ViewGroup && view !is Toolbar) {
            (0 until view.childCount).forEach { describe(view.getChildAt(it), indent) }
        }
    }

    private fun screenshot(file: File) {
        val root = device.screen
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    companion object {
        const val HELP = """Commands (views go by their id names, as "show" lists them):
  show                    the screen again          tap <id> [n]        tap the id's view (the n-th in a list)
  type <id> <text>        type into a field         back                the back key
  pull down | pull up     refresh the list | load more                select <id> <n>     choose entry n of a spinner
  allow | deny            answer a permission prompt
  locate <lat> <lng>      a GPS fix (the stations' data lie around 31.2304 121.4737)
  scan <text>             the camera reads a QR code with that text
  pick <png file>         a picture chosen in the scan screen's picker
  install <package>       another app on the phone (com.baidu.BaiduMap, com.autonavi.minimap)
  wait <seconds>          let time pass             shot <png file>     save a screenshot
  launch                  open the app from its launcher icon (after back has closed it)
  rotate                  turn the phone: the screen in front is rebuilt from its saved state
  help                    this text                 quit                close"""
    }
}
