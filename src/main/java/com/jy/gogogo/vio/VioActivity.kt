/*
 * Collects three text inputs and a radio choice, rejects the tap if any input is blank after
 * trimming, then routes to "/app/vio_history" with the trimmed values as string extras and closes
 * itself. VioHistoryActivity reads the same four keys with non-null assertions, so every key must
 * be sent.
 */
package com.jy.gogogo.vio

import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.util.ToastUtils

class VioActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vio
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = "查询违章"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Set after setSupportActionBar so this handler is the one left on the navigation icon.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_search)
                .setOnClickListener {
                    // Checks run in order and the first blank field returns early, so one tap
                    // shows at most one toast; whitespace-only input counts as blank.
                    if (findViewById<EditText>(R.id.et_num).text.toString().trim().isEmpty()) {
                        ToastUtils.showToast("请输入车牌号")
                        return@setOnClickListener
                    }
                    if (findViewById<EditText>(R.id.et_fdj).text.toString().trim().isEmpty()) {
                        ToastUtils.showToast("请输入发动机编号")
                        return@setOnClickListener
                    }
                    if (findViewById<EditText>(R.id.et_cjh).text.toString().trim().isEmpty()) {
                        ToastUtils.showToast("请输入车架号")
                        return@setOnClickListener
                    }
                    ARouter.getInstance().build("/app/vio_history")
                            .withString("key_carno", findViewById<EditText>(R.id.et_num).text.toString().trim())
                            .withString("key_engine", findViewById<EditText>(R.id.et_fdj).text.toString().trim())
                            .withString("key_cjh", findViewById<EditText>(R.id.et_cjh).text.toString().trim())
                            .withString("key_type", if (findViewById<RadioGroup>(R.id.radio_group)
                                            .checkedRadioButtonId == R.id.rb_1) {
                                "02"
                            } else {
                                "01"
                            })
                            .navigation()
                    // Finishing after navigation drops this form from the back stack, so going
                    // back from the history screen skips it.
                    finish()
                }
    }

    override fun initData() {
    }
}
