/*
 * Sets up process-wide state at app start. It stores this instance and a preferences store in
 * companion fields and registers activity lifecycle callbacks. It then initialises location,
 * routing and crash reporting. finishAllActivity hands off to that same callbacks object.
 */
package com.jy.gogogo.app

import androidx.multidex.MultiDexApplication

import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.location.LocationManager
import com.jy.gogogo.util.Prefser
import com.tencent.bugly.Bugly

class AppApplication : MultiDexApplication() {

    var lifecycleCallbacks: AppLifecycleCallbacks = AppLifecycleCallbacks()

    /**
     * Both fields are lateinit, so reading them before onCreate has run throws.
     */
    companion object {

        //全局变量
        lateinit var instance: AppApplication

        //prefser本地存储
        lateinit var prefser: Prefser
    }

    override fun onCreate() {
        super.onCreate()
        //初始化属性
        instance = this
        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        prefser = Prefser(this, "sale_data")

        LocationManager.getInstance().init()

        //初始化路由
        ARouter.openDebug()
        ARouter.openLog()

        ARouter.init(this)

        //初始化bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)

    }

    fun finishAllActivity() {
        lifecycleCallbacks.finishAllActivity()
    }

}
