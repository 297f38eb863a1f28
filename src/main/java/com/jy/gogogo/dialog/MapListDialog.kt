/*
 * Offers a choice between two map entries from a bottom-anchored dialog and reports the pick
 * through MapListDialogCallback. onCreate closes the dialog when no callback was given.
 * onViewCreated wires the two choices and a cancel row, and onStart restyles the window. Picking a
 * map does not close the dialog, because of the click handlers only the cancel row calls dismiss,
 * so closing after a pick is left to the callback.
 */
package com.jy.gogogo.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.jy.gogogo.R
import com.jy.gogogo.app.AppApplication
import com.jy.gogogo.base.BaseDialog
import com.jy.gogogo.util.OilUtils

/**
 * Bottom sheet with two map choices. Each choice passes lng, lat and address to the callback
 * unchanged. The callback can't be kept when the system rebuilds the dialog: a rebuilt one, which
 * has none, closes.
 */
class MapListDialog(
        val lng: String = "",
        val lat: String = "",
        val address: String = "",
        val callback: MapListDialogCallback? = null
) : BaseDialog() {

    private lateinit var tvBd: TextView
    private lateinit var tvGd: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_map_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvBd = view.findViewById(R.id.tv_bd)
        tvGd = view.findViewById(R.id.tv_gd)
        tvBd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (callback != null) {
                    callback.selectBa(lng, lat, address)
                }
            }
        })
        tvGd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (callback != null) {
                    callback.selectGd(lng, lat, address)
                }
            }
        })
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    /**
     * The transparent background lets the layout's own shape show. The width is the full screen
     * width and the height follows the content, so with gravity BOTTOM the sheet spans the bottom
     * edge.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setWindowAnimations(R.style.bottomDialog)
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = OilUtils.getScreenWidth(AppApplication.instance)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = layoutParams
    }

    /**
     * There is one method per choice, and both receive the same three strings given to the
     * constructor.
     */
    interface MapListDialogCallback {
        fun selectBa(lng: String, lat: String, address: String)
        fun selectGd(lng: String, lat: String, address: String)
    }
}
