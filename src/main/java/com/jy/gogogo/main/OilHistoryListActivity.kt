package com.jy.gogogo.main

import androidx.appcompat.widget.Toolbar
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity

/**
 * 加油记录列表页面
 */
class OilHistoryListActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_oil_history
    }

    /**
     * The title is set before the toolbar becomes the action bar. The navigation arrow acts as
     * back.
     */
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = "加油订单"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The history list fragment fills fl_content. A rebuilt screen gets it back from the
        // system, so none is added then.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content,OilHistoryFragment()).commit()
        }
    }

    override fun initData() {
    }
}
