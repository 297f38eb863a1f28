/*
 * Shows a car's violation history as a refreshable list. The secondary constructor stores the four
 * car identifiers in the fragment arguments, and the getters read them back. initData calls
 * refreshData, which serializes those identifiers to JSON under the key "param" and runs the query
 * on the IO thread. On the main thread, refreshData then hands either the rows or a failure to the
 * base class. When no rows arrive, an empty-state view reads "暂无违规".
 */
package com.jy.gogogo.vio

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseRecyclerFragment
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 违规历史
 */
class VioHistoryFragment() : BaseRecyclerFragment<VioHistoryResponse>() {

    // The car goes in the arguments, which the system hands back when it rebuilds the fragment.
    constructor(carNo: String, engineNumber: String, frameNumber: String, carType: String) : this() {
        arguments = Bundle().apply {
            putString("carNo", carNo)
            putString("engineNumber", engineNumber)
            putString("frameNumber", frameNumber)
            putString("carType", carType)
        }
    }

    /**
     * Each getter reads the arguments on every access. A fragment created through the no-arg
     * constructor has no arguments, so requireArguments throws.
     */
    val carNo: String get() = requireArguments().getString("carNo")!!
    val engineNumber: String get() = requireArguments().getString("engineNumber")!!
    val frameNumber: String get() = requireArguments().getString("frameNumber")!!
    val carType: String get() = requireArguments().getString("carType")!!


    override fun initData() {
        refreshData()
    }

    override fun initView() {
        super.initView()
        var view = LayoutInflater.from(context).inflate(R.layout.view_empty, null, false)
        var tv_empty = view.findViewById<TextView>(R.id.tv_empty)
        tv_empty.text = "暂无违规"
        // BaseQuickAdapter shows this view in place of the list whenever the adapter holds no
        // rows.
        mAdapter.emptyView = view
    }

    override fun getAdapter(): BaseQuickAdapter<VioHistoryResponse, BaseViewHolder> = VioHistoryAdapter()

    override fun isEnableRefresh(): Boolean = true

    override fun refreshData() {
        //实例化请求
        val parameters = HashMap<String, String>()
        //参数
        val entity = Gson().toJson(VioHistoryRequest(VioHistoryData(carNo, engineNumber, frameNumber, carType)))
        // The whole request goes out as one JSON string under a single form key, nested as data
        // and then the car fields.
        parameters["param"] = entity
        //发起请求,并把请求结果处理
        RetrofitManager.getService().queryVio(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //成功回调
                    if (TextUtils.equals(it.successFlag, ErrorStatus.SUCCESS)) {
                        // A success flag with null data throws here; RxJava sends that throw to
                        // the error lambda, so it still ends in onRequestFail.
                        onRequestSuccess(it.data?.data!!)
                    } else {
                        // A reply whose flag is not SUCCESS ends the same way as a network error.
                        onRequestFail()
                    }

                }) {
                    //失败回调
                    onRequestFail()

                }
    }
}
