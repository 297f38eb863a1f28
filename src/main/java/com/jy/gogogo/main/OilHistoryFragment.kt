/*
 * Loads the user's fuel order history page by page into the list that BaseRecyclerFragment
 * manages. initData serializes the request with Gson and sends it as the single "param" form field
 * through RetrofitManager. The call runs on the io scheduler, and its result is handed back on the
 * main thread to onRequestSuccess or onRequestFail. Refresh and load-more both reuse initData and
 * rely on the base class to advance mCurrentPageNum. Tapping an item's QR code child opens an
 * ImageDialog.
 */
package com.jy.gogogo.main

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseRecyclerFragment
import com.jy.gogogo.dialog.ImageDialog
import com.jy.gogogo.main.adapter.OilHistoryAdapter
import com.jy.gogogo.main.request.OilHistoryData
import com.jy.gogogo.main.request.OilHistoryRequest
import com.jy.gogogo.main.response.OilHistoryResponse
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.OilUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 加油记录列表界面
 */
class OilHistoryFragment : BaseRecyclerFragment<OilHistoryResponse>() {
    /**
     * Serves the first load, refresh and load-more. The page comes from mCurrentPageNum, and
     * with no login an empty phone is sent.
     */
    override fun initData() {
        val params = HashMap<String, String>()
        val request = Gson().toJson(
            OilHistoryRequest(
                OilHistoryData(
                    OilUtils.getLogin()?.phone ?: "",
                    mCurrentPageNum
                )
            )
        )
        params["param"] = request
        RetrofitManager.getService().oilHistory(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Success needs the flag to equal ErrorStatus.SUCCESS and both nested data levels
                // to be non-null; a success flag with null data still counts as a failure.
                if (TextUtils.equals(it.successFlag, ErrorStatus.SUCCESS) && it.data != null && it.data.data != null) {
                    onRequestSuccess(it.data.data)
                } else {
                    onRequestFail()
                }
            }, Consumer {
                // Transport and parsing errors take the same failure path as a rejected response.
                onRequestFail()
            })
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { baseQuickAdapter, view, i ->
                when (view.id) {
                    R.id.tv_qrcode -> {
                        // An item with no qrCode still opens the dialog, passing an empty string.
                        ImageDialog(
                            (baseQuickAdapter.getItem(i) as OilHistoryResponse?)?.qrCode ?: ""
                        ).show(childFragmentManager, "qrcode_dialog")
                    }
                }
            }
    }

    override fun initView() {
        super.initView()
    }

    override fun isEnableRefresh(): Boolean {
        return true;
    }

    override fun isEnableLoadMore(): Boolean {
        return true;
    }

    override fun getAdapter(): BaseQuickAdapter<OilHistoryResponse, BaseViewHolder> {
        return OilHistoryAdapter()
    }

    /**
     * Paging state lives in the base class, so refresh and load-more only repeat the request.
     */
    override fun refreshData() {
        initData()
    }

    override fun loadMore() {
        initData()
    }

}
