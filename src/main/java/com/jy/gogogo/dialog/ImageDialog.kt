/*
 * Shows a string as a QR code image. The string sits in the fragment arguments and is read back
 * through qrString. Once the view exists, the string is encoded off the main thread and the bitmap
 * is set on ivQrcode on the main thread. onViewCreated binds ivQrcode before it starts the
 * encoding, so the lateinit field is always set when the result arrives.
 */
package com.jy.gogogo.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.jy.gogogo.R
import com.jy.gogogo.base.BaseDialog
import com.jy.gogogo.util.OilUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ImageDialog() : BaseDialog() {

    // The code goes in the arguments, which the system hands back when it rebuilds the dialog.
    constructor(qrString: String) : this() {
        arguments = Bundle().apply { putString("qrString", qrString) }
    }

    /**
     * This throws when the dialog was built with only the no-argument constructor, since then
     * there are no arguments or no such key.
     */
    val qrString: String get() = requireArguments().getString("qrString")!!

    lateinit var ivQrcode: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivQrcode = view.findViewById(R.id.iv_qrcode)

        // The code is sized to half the screen width, so a 1080-pixel-wide screen gives a
        // 540-pixel code.
        Observable.fromCallable { QRCodeEncoder.syncEncodeQRCode(qrString, OilUtils.getScreenWidth(context!!) / 2) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Bitmap> {
                    override fun accept(t: Bitmap?) {
                        ivQrcode.setImageBitmap(t)
                    }
                })
    }

}
