package com.jy.gogogo.vio

import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity

@Route(path = "/app/vio_history")
class VioHistoryActivity : BaseActivity() {
    var carNo = ""
    var engineNumber = ""
    var frameNumber = ""
    var carType = ""
    override fun getLayoutId(): Int = R.layout.activity_vio_history

    /**
     * All four extras are required. A missing key throws NullPointerException here. The values
     * arrive already trimmed.
     */
    override fun intentData(): Boolean {
        carNo = intent.getStringExtra("key_carno")!!
        engineNumber = intent.getStringExtra("key_engine")!!
        carType = intent.getStringExtra("key_type")!!
        frameNumber = intent.getStringExtra("key_cjh")!!
        return super.intentData()
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = "违章详情"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // The constructor takes frameNumber before carType, which differs from the order the
        // extras are read above.
        // A rebuilt screen gets its fragment back from the system, so none is added then.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, VioHistoryFragment(carNo, engineNumber, frameNumber, carType))
                    .commit()
        }
    }

    override fun initData() {
    }
}
