/*
 * isInstalled reports whether the package manager knows a package, turning NameNotFoundException
 * into false. GCJ2BD shifts a point by a fixed formula, reading x as longitude and y as latitude.
 */
package com.jy.gogogo.util

import android.content.pm.PackageManager

import com.baidu.mapapi.model.LatLng
import com.jy.gogogo.app.AppApplication

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtils {

    private const val X_PI = Math.PI * 3000.0 / 180.0

    fun isInstalled(packageName: String): Boolean {
        return try {
            AppApplication.instance.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * GCJ-02 (the coordinates the lists carry, as Gaode uses them) to BD-09 (Baidu's).
     */
    fun GCJ2BD(point: LatLng): LatLng {
        val x = point.longitude
        val y = point.latitude
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        // LatLng takes latitude first: the sine part plus 0.006 is the new latitude, and the
        // cosine part plus 0.0065 is the new longitude.
        return LatLng(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}
