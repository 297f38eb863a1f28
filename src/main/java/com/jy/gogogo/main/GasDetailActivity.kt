/*
 * Shows one gas station's details and lets the user pick a fuel category, a type within it and a
 * pump gun before paying. initData sends the station id and the logged-in phone to the detail
 * service. updateView then stores the reply in data, presets the first entry at each level and
 * calls updateSelect. Each of the three lists routes a tap on its name view to a data select
 * method and then re-runs updateSelect, which refills all three adapters and the price labels from
 * data. The next button refreshes the user balance, saves the login and opens the H5 payment page
 * for the selected gun.
 */
package com.jy.gogogo.main

import android.text.TextUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.main.adapter.GasDetailGunAdapter
import com.jy.gogogo.main.adapter.GasDetailShopAdapter
import com.jy.gogogo.main.adapter.GasDetailTypeAdapter
import com.jy.gogogo.main.request.CheckUserBalanceRequest
import com.jy.gogogo.main.request.CheckUserData
import com.jy.gogogo.main.request.GasDetailData
import com.jy.gogogo.main.request.GasDetailRequest
import com.jy.gogogo.main.response.GasDetailResponse
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.Constant
import com.jy.gogogo.util.ImageUtil
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_gas_detail.*
import java.util.concurrent.TimeUnit

class GasDetailActivity : BaseActivity() {

    /**
     * Filled by intentData from the intent extra; initData sends it in the detail request, so it
     * must be set before that call.
     */
    var gasId: String = ""

    val shopAdapter = GasDetailShopAdapter()
    val typeAdapter = GasDetailTypeAdapter()
    val gunAdapter = GasDetailGunAdapter()

    /**
     * Assigned only in updateView; the three click listeners and updateSelect read it, so they
     * rely on the detail reply having already arrived.
     */
    lateinit var data: GasDetailResponse

    override fun getLayoutId(): Int {
        return R.layout.activity_gas_detail
    }

    /**
     * Returns false after showing a toast when the extra is missing or empty; true means gasId
     * holds a non-empty id.
     */
    override fun intentData(): Boolean {
        gasId = intent.getStringExtra(Constant.KEY_GAS_ID) ?: ""
        return if (TextUtils.isEmpty(gasId)) {
            ToastUtils.showToast("参数错误")
            false
        } else true
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Items wrap onto new rows when they overflow the width, so options lay out like tags;
        // nested scrolling is turned off on each list.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        rv_one.layoutManager = flexboxLayoutManager

        rv_one.adapter = shopAdapter
        rv_one.isNestedScrollingEnabled = false
        // Only taps on the item's name view change the selection; other child clicks are ignored.
        // The same pattern is used for the type and gun lists.
        shopAdapter.setOnItemChildClickListener{adapter, view, position ->
            if (view.id == R.id.name){
                data.selectFirst(position)
                updateSelect()
            }
        }

        val flexboxLayoutManager2 = FlexboxLayoutManager(this)
        flexboxLayoutManager2.flexDirection = FlexDirection.ROW
        flexboxLayoutManager2.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager2.alignItems = AlignItems.CENTER
        rv_two.layoutManager = flexboxLayoutManager2
        rv_two.adapter = typeAdapter
        rv_two.isNestedScrollingEnabled = false
        typeAdapter.setOnItemChildClickListener{adapter, view, position ->
            if (view.id == R.id.name){
                data.selectSecond(position)
                updateSelect()
            }
        }

        val flexboxLayoutManager3 = FlexboxLayoutManager(this)
        flexboxLayoutManager3.flexDirection = FlexDirection.ROW
        flexboxLayoutManager3.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager3.alignItems = AlignItems.CENTER
        rv_three.layoutManager = flexboxLayoutManager3
        rv_three.adapter = gunAdapter
        rv_three.isNestedScrollingEnabled = false
        gunAdapter.setOnItemChildClickListener{adapter, view, position ->
            if (view.id == R.id.name){
                data.selectGun(position)
                updateSelect()
            }
        }


        // throttleFirst keeps only the first tap in each one-second window, so two taps 300 ms
        // apart send one balance request. bindToLifecycle ends the click stream together with the
        // activity.
        tv_next.clicks().compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle<Unit>())
            .throttleFirst(1,TimeUnit.SECONDS).subscribe{
                val checkH5 = HashMap<String, String>()
                // The request object is serialized to JSON and sent under the single form key
                // "param", the same way as the detail request.
                val requestString = Gson().toJson(
                    CheckUserBalanceRequest(
                        CheckUserData(OilUtils.getLogin()!!.phone, "0")
                    )
                )
                checkH5["param"] = requestString
                RetrofitManager.getService().checkUserBalance(checkH5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            if (TextUtils.equals(
                                    response.successFlag,
                                    ErrorStatus.SUCCESS
                                ) && response.data != null && response.data.data != null
                            ) {
                                // The returned user replaces the saved login, and
                                // EVENT_USER_CHANGE is posted before the balance is checked.
                                // Listeners therefore see the new amount even when payment is
                                // refused.
                                OilUtils.saveLogin(response.data.data)
                                LiveEventBus.get().with(Constant.EVENT_USER_CHANGE).post(Constant.EVENT_USER_CHANGE)

                                // A null amount counts as 0.0, so 0.0 or null stops here with a
                                // toast, while 0.01 continues. The payment URL is then formatted
                                // from the phone (empty if missing), data.gasId and the gunNo of
                                // the selected gun.
                                if ((OilUtils.getLogin()?.amount?:0.0) <= 0){
                                    ToastUtils.showToast("余额不足")
                                    return@subscribe
                                }

                                // 跳转H5
                                ARouter.getInstance().build("/app/h5")
                                    .withString("url", String.format(Constant.URL_PAY, OilUtils.getLogin()?.phone?:"", data.gasId, data.getGunSelect().gunNo))
                                    .navigation()
                            } else {
                                ToastUtils.showToast("出错了")
                            }
                        },
                        {
                            ToastUtils.showToast("出错了")
                        }
                    )
            }
    }

    /**
     * Any failure flag, missing payload or network error shows a toast and closes the activity,
     * because the screen has nothing to display without the detail.
     */
    override fun initData() {

        val gasDetail = HashMap<String, String>()
        val requestString = Gson().toJson(
            GasDetailRequest(
                GasDetailData(OilUtils.getLogin()!!.phone, gasId)))
        gasDetail["param"] = requestString

        RetrofitManager.getService().oilDetail(gasDetail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle())
            .subscribe({ response ->
                if (TextUtils.equals(
                        response.successFlag,
                        ErrorStatus.SUCCESS
                    ) && response.data != null && response.data.data != null
                ) {
                    updateView(response.data.data)
                } else {
                    ToastUtils.showToast("出错了")
                    finish()
                }
            },
                {
                    ToastUtils.showToast("出错了")
                    finish()
                })

    }

    /**
     * Marks only the first entry at each level as selected, stepping down a level only while that
     * list is non-empty. An empty firstTypes leaves nothing selected, and an empty secondTypes
     * stops before the guns.
     */
    private fun updateView(d : GasDetailResponse){
        data = d
        ImageUtil.displayImage(iv_logo, data.gasLogoBig)
        tv_name.text = data.gasName
        tv_address.text = data.gasAddress

        if (data.firstTypes.isNotEmpty()){
            data.firstTypes[0].select = true

            if (data.firstTypes[0].secondTypes.isNotEmpty()){
                data.firstTypes[0].secondTypes[0].select = true

                if (data.firstTypes[0].secondTypes[0].gunNos.isNotEmpty()){
                    data.firstTypes[0].secondTypes[0].gunNos[0].select = true
                }
            }
        }

        updateSelect()
    }

    /**
     * Refills all three adapters from data after every change, so picking a new category also
     * refreshes the type and gun lists. The labels read the selected second type; for example,
     * cutPrice 0.5 gives "比本站降0.5元".
     */
    private fun updateSelect(){
        shopAdapter.setNewData(data.firstTypes)
        typeAdapter.setNewData(data.getSecondList())
        gunAdapter.setNewData(data.getGunList())

        tv_guoji.text = "比国际价降"+data.getSecondSelect().cutByOfficial+"元"
        tv_local.text = "比本站降"+data.getSecondSelect().cutPrice+"元"

        tv_price.text = "¥"+data.getSecondSelect().localPrice
    }
}
