/*
 * Lets the user type feedback and send it. On a tap, the trimmed text and the logged-in user's
 * phone are wrapped in Feedback and then FeedbackRequest, turned into JSON with Gson and posted as
 * the single form field param. The request runs on an io thread and its result comes back on the
 * main thread. Success closes the screen, while any other flag or an error only shows a toast.
 */
package com.jy.gogogo.feedback

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.net.DataResponse
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_feedback.*

import java.util.HashMap

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initView() {
        toolbar.title = "意见反馈"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        val tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        tvFeedback.setOnClickListener(View.OnClickListener {
            val etContent = findViewById<EditText>(R.id.et_feedback)

            var content = etContent.text.toString()

            // Blank or whitespace-only input sends nothing and shows no message.
            if (content.trim().length == 0) {
                return@OnClickListener
            }
            var map = HashMap<String, String>()
            var gson = Gson()
            // With no logged-in user, the phone is sent as an empty string. The content is trimmed
            // again here, so input with spaces around hi is sent as hi.
            var feedback = Feedback(OilUtils.getLogin()?.phone ?: "", content.trim())
            var feedbackRequest = FeedbackRequest(feedback)
            var json = gson.toJson(feedbackRequest)
            map.put("param", json)
            RetrofitManager.getService().feedback(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<DataResponse<String>> {
                        override fun accept(res: DataResponse<String>?) {
                            // successFlag is compared with ErrorStatus.SUCCESS as text, and any
                            // other value counts as a failure.
                            if (TextUtils.equals(res!!.successFlag, ErrorStatus.SUCCESS)) {
                                ToastUtils.showToast("反馈成功");
                                finish()
                            } else {
                                ToastUtils.showToast("失败了");
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            ToastUtils.showToast("失败了");
                        }
                    })
        })

    }
}
