/*
 * Gathers app-wide helpers: login and customer-service phone persistence through the application's
 * prefser store, version and package lookups, screen width and decimal division. Stored values
 * live under Constant keys, so saving and reading must use the same key and class.
 */
package com.jy.gogogo.util

import android.content.Context
import com.jy.gogogo.app.AppApplication
import com.jy.gogogo.login.LoginResponse
import java.math.BigDecimal
import java.math.RoundingMode

object OilUtils {
    //登录信息
    fun saveLogin(loginModel: LoginResponse?) {
        AppApplication.prefser.put(Constant.KEY_LOGIN, loginModel)
    }

    //登录信息
    fun getLogin(): LoginResponse? {
        // Returns null when nothing is saved, so callers treat null as logged out.
        return AppApplication.prefser.get(
            Constant.KEY_LOGIN,
            LoginResponse::class.java,
            null
        )
    }

    //登录信息
    fun removeLogin() {
        AppApplication.prefser.remove(Constant.KEY_LOGIN)
    }

    fun saveKfPhone(kfPhone: String) {
        AppApplication.prefser.put(Constant.KEY_PHONE, kfPhone)
    }

    //客服电话
    fun getKfPhone(): String {
        // Falls back to "" when no phone has been saved.
        return AppApplication.prefser.get(
            Constant.KEY_PHONE,
            String::class.java,
            ""
        )
    }

    //客服电话
    fun removeKfPhone() {
        AppApplication.prefser.remove(Constant.KEY_PHONE)
    }

    /**
     * 获取当前应用的版本代码
     */
    fun getVersionCode(context: Context): Int {
        val manager = context.packageManager
        // Stays 1 if the package lookup throws.
        var code = 1

        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            code = info.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return code
    }

    /**
     * 获取当前应用版本名称
     */
    fun getVersion(context: Context): String {
        val manager = context.packageManager
        // Stays "1.0" if the package lookup throws.
        var versionName = "1.0"

        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * 获取包名
     */
    val packageName: String
        get() = AppApplication.instance.packageName


    fun getScreenWidth(context: Context): Int {
        // -1 is returned if reading the display metrics throws, so callers must not assume a
        // positive width.
        var screenWidth = -1
        try {
            val displayMetrics = context.resources
                .displayMetrics
            screenWidth = displayMetrics.widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return screenWidth
    }

    fun div(d1: Double, d2: Double, len: Int): Double {
        require(len >= 0) { "Parameter error" }
        // Building BigDecimal from the text form avoids binary fraction noise: div(2.0, 3.0, 2)
        // gives 0.67 with HALF_UP, and a zero d2 makes divide throw ArithmeticException.
        return BigDecimal(d1.toString()).divide(BigDecimal(d2.toString()), len, RoundingMode.HALF_UP).toDouble()
    }

}
