/*
 * Provides device helpers: a cached lookup of the app's version name and a dp-to-pixel conversion.
 */
package com.jy.gogogo.util

import android.content.Context
import android.content.pm.PackageManager

object DeviceUtil {

    var versionname: String? = ""

    @JvmStatic
    fun getVersionName(context: Context):String{
        // Caches the first non-empty result; a failed lookup leaves it empty, so the next call
        // tries again.
        if(versionname.isNullOrEmpty()){
            try {
                val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                if (packInfo != null) {
                    versionname = packInfo.versionName   // 版本名称
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return versionname!!
    }

    @JvmStatic
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dipValue * scale + 0.5f).toInt()
    }


}
