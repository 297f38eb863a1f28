package com.jy.gogogo.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.os.Looper

import androidx.core.content.ContextCompat

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.app.AppApplication
import com.jy.gogogo.util.Constant

/**
 * The phone's location from the platform's location service. lastLocation.message is LOCATING
 * until a fix, empty with one, and a failure text when locating can't start. Each fix posts
 * Constant.EVENT_LOCATION_CHANGED.
 */
class LocationManager private constructor() {

    class Location(var lat: String? = null, var lng: String? = null, var message: String = LOCATING)

    var lastLocation = Location()
        private set

    private var platform: android.location.LocationManager? = null

    private val listener = LocationListener { location ->
        lastLocation.lat = location.latitude.toString()
        lastLocation.lng = location.longitude.toString()
        lastLocation.message = ""
        LiveEventBus.get().with(Constant.EVENT_LOCATION_CHANGED).post(Constant.EVENT_LOCATION_CHANGED)
    }

    fun init() {
        lastLocation = Location()
        platform = AppApplication.instance.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        restart()
    }

    /**
     * Asks the enabled providers for fixes again; a fix already had is kept until a new one comes.
     */
    @SuppressLint("MissingPermission")
    fun restart() {
        val manager = platform ?: return
        if (ContextCompat.checkSelfPermission(AppApplication.instance, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (lastLocation.lat == null) {
                lastLocation.message = "定位失败，请开启定位权限"
            }
            return
        }
        if (lastLocation.lat == null) {
            lastLocation.message = LOCATING
        }
        manager.removeUpdates(listener)
        for (provider in manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, 2000L, 0f, listener, Looper.getMainLooper())
            } catch (e: SecurityException) {
                // this provider needs the fine location permission
            }
        }
    }

    companion object {
        const val LOCATING = "定位中。。。。。"

        private val instance = LocationManager()

        fun getInstance(): LocationManager {
            return instance
        }
    }
}
