/*
 * Open, empty DialogFragment subclass that other dialogs can extend.
 */
package com.jy.gogogo.base

import androidx.fragment.app.DialogFragment

open class BaseDialog : DialogFragment() {

}
