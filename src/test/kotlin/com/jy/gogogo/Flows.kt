package com.jy.gogogo

import start.Device
import stubs.server.BackendServer

/** Logs in from the login screen as a user does, with the code the server sent to that phone. */
fun Device.logIn(server: BackendServer, phone: String) {
    type("et_phone", phone)
    tap("tv_code")
    type("et_code", server.smsCodeSentTo(phone)!!)
    tap("tv_login")
}
