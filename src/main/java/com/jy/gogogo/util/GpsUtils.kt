package com.jy.gogogo.util

import android.content.Context
import android.location.LocationManager

object GpsUtils {
    /**
     * True when the GPS or the network location provider is on.
     */
    fun isOpen(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
