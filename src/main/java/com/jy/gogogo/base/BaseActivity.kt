package com.jy.gogogo.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then reads the intent: when intentData() refuses it, the screen closes without
 * initView and initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun intentData(): Boolean {
        return true
    }

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (!intentData()) {
            finish()
            return
        }
        initView()
        initData()
    }
}
