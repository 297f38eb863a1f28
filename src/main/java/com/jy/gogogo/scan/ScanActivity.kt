/*
 * Turns a scanned QR string into a card activation call. The string must begin with a fixed page
 * address, and its URL query, paired with the logged-in user's phone, forms the request. That
 * request is serialized as JSON under the form key "param" and sent through activeCard. On success
 * the returned login data is stored and a user-change event is posted; otherwise a toast shows the
 * server message or a fallback.
 */
package com.jy.gogogo.scan

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.scan.request.ActiveCardData
import com.jy.gogogo.scan.request.ActiveCardRequest
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScanActivity : BaseCaptureActivity(){
    override fun handleResult(result: String) {
        if (TextUtils.isEmpty(result)){
            ToastUtils.showToast("未识别二维码")
            return
        }
        // Any string that does not start with the expected page address is rejected before
        // parsing.
        if (!result.startsWith("https://scan.example/shApi/appDown/index.html")){
            ToastUtils.showToast("二维码有误")
            return
        }
        var uri = Uri.parse(result)
        // Uri.query is the raw text after '?', sent whole; for example, a result ending in
        // ?code=123 sends code=123.
        if (TextUtils.isEmpty(uri.query)){
            ToastUtils.showToast("参数错误")
        }else{
            var param = HashMap<String, String>()
            var data = ActiveCardData(OilUtils.getLogin()!!.phone , uri.query)
            param["param"] = Gson().toJson(ActiveCardRequest(data))
            RetrofitManager.getService().activeCard(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                {
                    // Success needs the success flag plus both levels of data to be non-null;
                    // anything else falls back to a message toast.
                    if (TextUtils.equals(it.successFlag, ErrorStatus.SUCCESS ) && it.data != null && it.data.data != null){
                        ToastUtils.showToast("激活成功")
                        // The login is saved before the event is posted, so listeners that refresh
                        // on "event_user_change" read the new data.
                        OilUtils.saveLogin(it.data.data)
                        LiveEventBus.get().with("event_user_change").post("event_user_change")
                    } else {
                        ToastUtils.showToast(it.message?:"激活失败" )
                    }
                },
                {
                    ToastUtils.showToast(it.message?:"激活失败")
                })
        }
    }

}
