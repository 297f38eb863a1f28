/*
 * Drives a login screen that uses a phone number and an SMS code. Tapping tv_code checks the phone
 * field and sends a Gson-built JSON request under a "param" key. On success it locks that button
 * behind a 60-step countdown, then restores it. Tapping tv_login checks the phone and code fields,
 * accepting at most one tap per second. login() then sends a similar request, stores the returned
 * user data, broadcasts a user-change event and opens the main screen. Each network and timer
 * stream here is bound to the activity lifecycle, so its callbacks stop touching views once the
 * activity is destroyed.
 */
package com.jy.gogogo.login

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.R
import com.jy.gogogo.app.AppApplication
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.net.DataBaseResponse
import com.jy.gogogo.net.DataResponse
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.RxCountDown
import com.jy.gogogo.util.ToastUtils
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The toolbar's up arrow goes through onBackPressed, so it shares the finishAllActivity
        // step below.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // This is a plain click listener with no throttle. Repeat taps are blocked instead by
        // disabling the view once the request subscribes.
        findViewById<TextView>(R.id.tv_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<EditText>(R.id.et_phone).text.toString().isNullOrEmpty()) {
                    ToastUtils.showToast("请输入手机号")
                    return
                }
                // Only the character count is checked, so any 11-character entry passes to the
                // request.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    ToastUtils.showToast("请输入正确手机号")
                    return
                }
                var map = HashMap<String, String>()
                val gson = Gson()
                val getCodeRequest = gson.toJson(
                        GetCodeRequest(
                                GetCodeData(
                                        findViewById<EditText>(R.id.et_phone).text.toString()
                                )
                        )
                )
                // The server receives a single "param" field holding the JSON. For example, phone
                // 12345678901 gives {"data":{"phone":"12345678901"}}.
                map["param"] = getCodeRequest
                // Network work runs on the io scheduler, and results come back on the main thread
                // because the callbacks touch views. The ON_DESTROY binding disposes the call if
                // the screen closes first.
                RetrofitManager.getService().rpcUserGetSmsCode(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(AndroidLifecycle.createLifecycleProvider(this@LoginActivity).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .doOnSubscribe(object : Consumer<Disposable> {
                            override fun accept(t: Disposable?) {
                                // Disabling at subscribe time stops a second code request while
                                // this one is in flight. Both failure branches below re-enable it.
                                findViewById<TextView>(R.id.tv_code).isEnabled = false
                            }
                        })
                        .subscribe(object : Consumer<DataResponse<String>> {
                            override fun accept(t: DataResponse<String>?) {
                                // TextUtils.equals tolerates a null successFlag and treats it as a
                                // failure instead of throwing.
                                if (TextUtils.equals(t!!.successFlag, ErrorStatus.SUCCESS)) {
                                    // 60-second countdown before another code can be requested
                                    RxCountDown.countdown(60)
                                            .compose(AndroidLifecycle.createLifecycleProvider(this@LoginActivity).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                                            .doOnSubscribe(object : Consumer<Disposable> {
                                                override fun accept(t: Disposable?) {
                                                    // Sets the waiting state before the first tick:
                                                    // disabled, the _aeaeae colour and a 60-second
                                                    // label.
                                                    findViewById<TextView>(R.id.tv_code).isEnabled = false
                                                    findViewById<TextView>(R.id.tv_code).setTextColor(ContextCompat.getColor(baseContext, R.color._aeaeae))
                                                    findViewById<TextView>(R.id.tv_code).text = "等待 60 秒"
                                                }
                                            })
                                            .subscribe(object : Consumer<Int> {
                                                override fun accept(t: Int?) {
                                                    // Each value emitted by RxCountDown is shown in the
                                                    // label as the remaining seconds.
                                                    findViewById<TextView>(R.id.tv_code).text = "等待 " + t!! + " 秒"
                                                }
                                            }, object : Consumer<Throwable> {
                                                override fun accept(t: Throwable?) {
                                                }
                                            }, object : Action {
                                                // On completion the button returns to the _4e7fff
                                                // colour, becomes clickable again and shows its
                                                // original label, so a new code can be requested.
                                                override fun run() {
                                                    findViewById<TextView>(R.id.tv_code).setTextColor(ContextCompat.getColor(baseContext, R.color._4e7fff))
                                                    findViewById<TextView>(R.id.tv_code).isEnabled = true
                                                    findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                                                }
                                            })
                                } else {
                                    // A reply without the success flag re-enables the button at
                                    // once. It shows the server's message, or a generic failure
                                    // text if there is none.
                                    findViewById<TextView>(R.id.tv_code).isEnabled = true
                                    ToastUtils.showToast(t.message ?: "获取失败")
                                }

                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(t: Throwable?) {
                                // Transport or parsing errors land here. The button is re-enabled
                                // so the user can retry.
                                findViewById<TextView>(R.id.tv_code).isEnabled = true
                                ToastUtils.showToast(t!!.message ?: "获取失败")
                            }
                        })
            }
        })
        // clicks() turns taps into a stream. bindToLifecycle disposes that stream at the lifecycle
        // event matching the one where it was subscribed.
        findViewById<TextView>(R.id.tv_login).clicks()
                .compose(AndroidLifecycle.createLifecycleProvider(this@LoginActivity).bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any> {
                    // throttleFirst lets the first tap through and drops the rest for one second.
                    // For example, taps at 0 ms, 400 ms and 1200 ms run this twice, at 0 and 1200.
                    override fun accept(t: Any?) {
                        val length = findViewById<EditText>(R.id.et_phone).text.toString().length
                        if (length == 0) {
                            ToastUtils.showToast("请输入手机号")
                            return
                        }
                        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                            ToastUtils.showToast("请输入正确手机号")
                            return
                        }
                        // Only emptiness of the code is checked; its format is left to the server.
                        if (findViewById<EditText>(R.id.et_code).text.toString().length == 0) {
                            ToastUtils.showToast("请输入验证码")
                            return
                        }
                        login()
                    }
                })
        findViewById<TextView>(R.id.tv_argree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the agreement page through the /app/h5 route, passing its address and
                // title as extras.
                ARouter.getInstance().build("/app/h5").withString("url", "https://agreement.example/shApi/ua/UserAgreement.pdf.html").withString("title", "用户协议").navigation()
            }
        })
    }


    override fun initData() {

    }

    /**
     * Builds the login JSON from the trimmed phone and code, so spaces around the typed text are
     * not sent. Like the code request, it goes under a single "param" entry.
     */
    private fun login() {
        var map = HashMap<String, String>()
        val gson = Gson()
        val loginRequest = gson.toJson(
                LoginRequest(
                        LoginData(
                                findViewById<EditText>(R.id.et_phone).text.toString().trim(),
                                findViewById<EditText>(R.id.et_code).text.toString().trim()
                        )
                )
        )
        map.put("param", loginRequest)
        // Bound to ON_DESTROY, so a reply that arrives after the screen is gone does not run the
        // callbacks.
        RetrofitManager.getService().login(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this@LoginActivity).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Consumer<DataResponse<DataBaseResponse<LoginResponse>>> {
                    override fun accept(t: DataResponse<DataBaseResponse<LoginResponse>>?) {
                        if (TextUtils.equals(t!!.successFlag, ErrorStatus.SUCCESS)) {
                            ToastUtils.showToast("登录成功")
                            // t.data?.data is null if either wrapper is empty, and that null is
                            // passed to saveLogin as is.
                            OilUtils.saveLogin(t.data?.data)
                            // Listeners on event_user_change are told that the logged-in user
                            // changed.
                            LiveEventBus.get().with("event_user_change").post("event_user_change")
                            ARouter.getInstance().build("/app/main").navigation()
                            // finish() removes the login screen, so going back from the main
                            // screen does not return here.
                            finish()
                        } else {
                            ToastUtils.showToast(t.message ?: "登录失败")
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        // Network errors only show a toast; both fields keep their text for
                        // another attempt.
                        ToastUtils.showToast(t!!.message ?: "登录失败")
                    }
                })
    }


    override fun onBackPressed() {
        // Runs AppApplication's finishAllActivity before the default back handling. Both the
        // system back action and the toolbar arrow arrive here.
        AppApplication.instance.finishAllActivity()
        super.onBackPressed()
    }

    /**
     * Layout resource for this screen, supplied through the BaseActivity contract.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
