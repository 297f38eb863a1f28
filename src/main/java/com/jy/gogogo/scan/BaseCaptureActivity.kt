/*
 * Runs a QR scanner on a ZXingView and passes each decoded string to the overridable handleResult
 * hook. Camera scans arrive through the QRCodeView.Delegate callback onScanQRCodeSuccess. Gallery
 * picks come back through onActivityResult under REQUEST_CODE_SELECT_PIC and are decoded on an io
 * thread with RxJava. Both paths call the hook on the main thread and then finish the activity.
 * The camera preview follows the lifecycle: it starts in onStart, stops in onStop and is released
 * in onDestroy, and it also starts once camera permission is granted at runtime.
 */
package com.jy.gogogo.scan

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.util.ToastUtils
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Scanner screen with camera preview. Subclasses override handleResult; a non-empty camera scan
 * or a decoded gallery image ends the activity after the hook runs.
 */
open class BaseCaptureActivity : BaseActivity(), QRCodeView.Delegate {

    /**
     * Passed to requestPermissions in onCreate and matched in onRequestPermissionsResult.
     */
    val REQUEST_CODE_REQUEST_PERMISSIONS = 223
    /**
     * onActivityResult decodes only results that carry this request code together with RESULT_OK,
     * so a cancelled pick or another request is ignored.
     */
    val REQUEST_CODE_SELECT_PIC = 10001

    override fun initData() {

    }

    /**
     * Tapping the toolbar's up arrow goes through onBackPressed, the same path as the system back
     * key.
     */
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("扫一扫")
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{ onBackPressed() }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_base_capture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delegate must be set first, or camera results never reach onScanQRCodeSuccess.
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
        var permissions = ArrayList<String>()
        // Runtime permissions are asked for only on API 23 and above; below that nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // Only the missing permissions are requested. For example, if camera is granted and
            // storage is not, the array holds just READ_EXTERNAL_STORAGE.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toTypedArray(), REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,  permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            if (permissions.isNotEmpty()) {
                for (permission in permissions) {
                    // Only the CAMERA entry triggers any action, so a result that covers storage
                    // alone changes nothing.
                    if (permission == Manifest.permission.CAMERA) {
                        // The decision reads the first grant result, starting the preview, scan
                        // frame and detection, or else showing the no-permission dialog.
                        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            findViewById<ZXingView>(R.id.zxingview).startCamera()
                            findViewById<ZXingView>(R.id.zxingview) .showScanRect()
                            findViewById<ZXingView>(R.id.zxingview).startSpot()
                        } else {
                            handleRequestPermissionDeny()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int,  resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PIC) {
            var result = Matisse.obtainResult(data)
            if (result != null && result.isNotEmpty()) {
              // Decode the QR code from the first picked image off the main thread
              Observable.just(result[0])
                    .flatMap(Function<Uri, ObservableSource<String>> {t -> Observable.just(QRCodeDecoder.syncDecodeQRCode(MediaStore.Images.Media.getBitmap( contentResolver, t))) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    {
                        // This runs on the main thread because of observeOn, and finish follows
                        // the hook just as in the camera path.
                        handleResult(it)
                        finish()
                    },
                    {
                      // Any exception while loading the bitmap or decoding it ends here, and the
                      // activity stays open for another try.
                      ToastUtils.showToast("未识别到二维码")
                    })
            }
        }
    }

    /**
     * This is protected so that subclasses can reuse it, and it shows the dialog whose button
     * closes this activity.
     */
    protected fun handleRequestPermissionDeny() {
        showNoPermissionTip(this)
    }

    fun showNoPermissionTip(activity: Activity): AlertDialog {
        // The default listener finishes the given activity, so confirming the dialog closes the
        // scanner.
        return showNoPermissionTip(activity, DialogInterface.OnClickListener { dialog, which -> activity.finish() })
    }

    fun showNoPermissionTip(activity: Activity, listener: DialogInterface.OnClickListener): AlertDialog {
        // The dialog is shown at once, and the returned AlertDialog is already on screen.
        return AlertDialog.Builder(activity)
            .setTitle("无相机权限")
            .setMessage("")
            .setPositiveButton("确定", listener)
            .show()
    }

    override fun onStart() {
        super.onStart()
        // The preview restarts each time the activity becomes visible, paired with stopCamera in
        // onStop so the camera is not held in the background.
        findViewById<ZXingView>(R.id.zxingview).startCamera()
        findViewById<ZXingView>(R.id.zxingview).showScanRect()
        findViewById<ZXingView>(R.id.zxingview).startSpot()
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scanner's resources before the activity itself is torn down.
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // The phone vibrates for 200 ms on every callback, including empty results.
        vibrator.vibrate(200)
        if (TextUtils.isEmpty(result)) {
            // For an empty or null result, detection restarts so scanning continues without
            // closing.
            findViewById<ZXingView>(R.id.zxingview).startSpot()
        } else {
            // The !! cannot fail, because TextUtils.isEmpty returned false, which rules out null.
            handleResult(result!!)
            finish()
        }
    }

    /**
     * This default does nothing, and subclasses override it. It is always called on the main
     * thread and is always followed by finish.
     */
    open fun handleResult(result: String){

    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * Only a toast is shown, and the activity stays open.
     */
    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showToast("打开相机失败")
    }

}
