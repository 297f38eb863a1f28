/*
 * Holds every activity from onActivityCreated until onActivityDestroyed in one list, which
 * finishAllActivity walks to finish each one. The remaining callbacks do nothing, and nothing is
 * tracked unless the instance is registered with the Application.
 */
package com.jy.gogogo.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the activities that are alive, so that finishAllActivity can close them all.
 */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    fun finishAllActivity() {
        // A copy is walked, so the list can shrink during the loop without breaking it.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
