package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.R
import com.scwang.smart.refresh.layout.api.RefreshLayout

import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import stubs.server.BackendServer

import java.net.URI
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The phone around the app under Robolectric: the activity manager's part (it opens the activities
 * the app starts, brings a singleTask one back, closes finished ones, resumes the one on top), the
 * screen's part (finds views by id name, taps, types, presses back) and the clock (runs the main
 * looper, and RxJava's computation timers with it). The app's RxJava io work runs at once on the
 * calling thread, so a step's server answers are in when the step ends.
 */
class Device {

    val app: Application = RuntimeEnvironment.getApplication()

    /** The app's activities, bottom first. */
    val stack = ArrayList<ActivityController<out Activity>>()

    /** Intents that went to other apps (maps, settings, pay apps), in order. */
    val outside = ArrayList<Intent>()

    private val clock = TestScheduler()

    init {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxAndroidPlugins.setMainThreadSchedulerHandler { LooperClockScheduler(it) }
        // ARouter keeps its state in statics: as in a new process, it starts on this application.
        ReflectionHelpers.setStaticField(ARouter::class.java, "hasInit", false)
        ARouter.init(app)
        // As on the phone, an error that reaches the thread's uncaught handler (as RxJava's
        // undeliverable ones do) ends the app: here it ends the step.
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> throw error }
    }

    val top: Activity
        get() = stack.last().get()

    /** The backend stand-in, on the port of the app's server address setting. */
    fun startBackend(): BackendServer =
        BackendServer(URI(app.getString(R.string.server_address)).port).apply { start() }

    /** The app's start from the launcher. */
    fun start(): Activity {
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        return top
    }

    /** Runs what is due on the main looper, opens the activities asked for and closes finished ones. */
    fun settle() {
        var quiet = 0
        for (round in 0 until 500) {
            tick()
            val next = shadowOf(app).nextStartedActivity
            when {
                next != null -> open(next)
                closeFinished() -> {}
                ++quiet >= QUIET_ROUNDS -> return
                else -> continue
            }
            quiet = 0
        }
    }

    /** Lets ms of time pass on the main looper's clock. */
    fun advance(ms: Long) {
        for (step in 0 until ms / FRAME_MS) {
            tick()
        }
        settle()
    }

    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS))
        clock.advanceTimeBy(FRAME_MS, TimeUnit.MILLISECONDS)
        stack.lastOrNull()?.get()?.window?.peekDecorView()?.let { scrollOn(it) }
    }

    /** The part of drawing a frame that scrolling views need: a Scroller's views move on in computeScroll. */
    private fun scrollOn(view: View) {
        view.computeScroll()
        if (view is ViewGroup) (0 until view.childCount).forEach { scrollOn(view.getChildAt(it)) }
    }

    /** The dialog in front, if one shows. */
    val dialog: Dialog?
        get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** What the user sees: the window of the dialog in front, or else of the top activity. */
    val screen: View
        get() = dialog?.window?.decorView ?: top.window.decorView

    val toast: String?
        get() = ShadowToast.getTextOfLatestToast()

    /** The views on screen with that id name. */
    fun views(idName: String): List<View> {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return views { it.id == id }
    }

    fun views(which: (View) -> Boolean): List<View> {
        val found = ArrayList<View>()
        fun visit(view: View) {
            if (!onScreen(view)) return
            if (which(view)) found.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(screen)
        return found
    }

    /**
     * Shown and not scrolled out of sight (as the pages of a ViewPager beside the current one).
     * Robolectric's web view measures 0x0, so being shown is enough for it.
     */
    fun onScreen(view: View) = view.isShown && (view is WebView || view.getGlobalVisibleRect(Rect()))

    fun view(idName: String, index: Int = 0): View =
        views(idName).getOrNull(index) ?: throw AssertionError("no view $idName[$index] shows on ${top.javaClass.simpleName}")

    fun text(idName: String, index: Int = 0): String = (view(idName, index) as TextView).text.toString()

    /** A tap: it lands on the view or the nearest clickable view around it; a disabled view takes none. */
    fun tap(idName: String, index: Int = 0) {
        var view = view(idName, index)
        while (!view.isClickable && view.parent is View) view = view.parent as View
        if (view.isEnabled) view.performClick()
        settle()
    }

    /** Pulls the refresh layout on screen down (refresh) or up (load more), and lets it finish. */
    fun pull(down: Boolean) {
        val layout = views { it is RefreshLayout }.first() as RefreshLayout
        if (down) layout.autoRefresh() else layout.autoLoadMore()
        advance(1500)
    }

    /** Chooses entry n of a spinner. */
    fun select(idName: String, n: Int) {
        (view(idName) as Spinner).setSelection(n)
        advance(1500)
    }

    /** Waits for work on other threads (as Glide's loads) to show. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(25)
            settle()
        }
        throw AssertionError("$what did not happen")
    }

    fun type(idName: String, text: String) {
        (view(idName) as TextView).text = text
        settle()
    }

    /** A configuration change, as turning the phone: the top activity is rebuilt from its saved state. */
    fun recreate() {
        stack.last().recreate()
        settle()
    }

    /** The back key: it closes a dialog in front, else goes to the top activity. */
    fun back() {
        val shown = dialog
        if (shown != null) {
            shown.onBackPressed()
        } else {
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        settle()
    }

    /** The user's answer to the permission prompt the top activity showed. */
    fun answerPermissions(grant: Boolean) {
        val request = shadowOf(top).lastRequestedPermission ?: throw AssertionError("no permission was asked for")
        if (grant) {
            shadowOf(app).grantPermissions(*request.requestedPermissions)
        }
        permissionPrompt = null
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        settle()
    }

    /** A fix from the GPS. */
    fun locate(lat: Double, lng: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
        })
        settle()
    }

    /** An answer from another activity (a picker), as the system hands it to the top activity. */
    fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(top, requestCode, resultCode, data)
        settle()
    }

    /** The permissions the system prompt asks for, until the user answers. */
    var permissionPrompt: List<String>? = null
        private set

    private fun open(intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            permissionPrompt = shadowOf(top).lastRequestedPermission.requestedPermissions.toList()
            return
        }
        val info = intent.component?.let { runCatching { app.packageManager.getActivityInfo(it, 0) }.getOrNull() }
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            outside.add(intent)
            return
        }
        val running = stack.indexOfFirst { it.get().javaClass.name == info.name }
        if (running >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            stack.drop(running + 1).forEach { it.get().finish() }
            closeFinished()
            stack[running].newIntent(intent)
            bringUp(stack[running])
            return
        }
        stack.lastOrNull()?.let { moveDown(it, Lifecycle.State.STARTED) }
        intent.component = ComponentName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).create()
        stack.lastOrNull()?.let { moveDown(it, Lifecycle.State.CREATED) }
        stack.add(controller)
        if (!controller.get().isFinishing) {
            controller.start().postCreate(null).resume().visible()
        }
    }

    /** Destroys the finished activities and resumes the one then on top. */
    private fun closeFinished(): Boolean {
        val finished = stack.filter { it.get().isFinishing }
        finished.forEach {
            moveDown(it, Lifecycle.State.CREATED)
            it.destroy()
            stack.remove(it)
        }
        stack.lastOrNull()?.let { bringUp(it) }
        return finished.isNotEmpty()
    }

    private fun state(controller: ActivityController<out Activity>) =
        (controller.get() as ComponentActivity).lifecycle.currentState

    private fun moveDown(controller: ActivityController<out Activity>, to: Lifecycle.State) {
        if (state(controller) == Lifecycle.State.RESUMED && to < Lifecycle.State.RESUMED) controller.pause()
        if (state(controller) == Lifecycle.State.STARTED && to < Lifecycle.State.STARTED) controller.stop()
    }

    private fun bringUp(controller: ActivityController<out Activity>) {
        if (state(controller) == Lifecycle.State.CREATED) controller.restart()
        if (state(controller) == Lifecycle.State.STARTED) controller.resume()
    }

    companion object {
        const val FRAME_MS = 16L

        /** A settled screen has had this many frames (about the longest animation) with nothing new. */
        const val QUIET_ROUNDS = 40
    }

    /** The main thread's scheduler, telling time by the looper's clock, so periodic timers keep to it. */
    private class LooperClockScheduler(private val main: Scheduler) : Scheduler() {
        override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

        override fun createWorker(): Worker = object : Worker() {
            private val worker = main.createWorker()

            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = worker.schedule(run, delay, unit)

            override fun now(unit: TimeUnit) = this@LooperClockScheduler.now(unit)

            override fun dispose() = worker.dispose()

            override fun isDisposed() = worker.isDisposed
        }
    }
}
