package com.jy.gogogo

import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import start.Device
import stubs.server.BackendServer

/** A test of the app on the device, with the backend stand-in running. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val device = Device()
    protected var server = device.startBackend()

    @After
    fun stopServer() = server.stop()
}

/** Logs in from the login screen as a user does, with the code the server sent to that phone. */
fun Device.logIn(server: BackendServer, phone: String) {
    type("et_phone", phone)
    tap("tv_code")
    type("et_code", server.smsCodeSentTo(phone)!!)
    tap("tv_login")
}

/** Starts the app, logs in, allows location and gives a fix near the data file's stations. */
fun Device.startLocated(server: BackendServer, phone: String = "13800000001") {
    start()
    logIn(server, phone)
    answerPermissions(true)
    locate(31.2304, 121.4737)
}

/** The texts of the views on screen with that id name. */
fun Device.texts(idName: String) = views(idName).map { (it as android.widget.TextView).text.toString() }

/** A slow network: the app's requests wait until the returned scheduler's triggerActions. */
fun slowNetwork() = TestScheduler().also { held -> RxJavaPlugins.setIoSchedulerHandler { held } }
