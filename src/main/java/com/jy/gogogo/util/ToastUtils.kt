/*
 * Shows short toasts using the application context, so callers need no activity.
 */
package com.jy.gogogo.util

import android.widget.Toast
import com.jy.gogogo.app.AppApplication

object ToastUtils {
    fun showToast(msg: String) {
        Toast.makeText(AppApplication.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
