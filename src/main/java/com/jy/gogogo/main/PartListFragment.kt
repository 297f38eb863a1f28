/*
 * Shows a refreshable list of nearby parking lots fetched around the last known location, with a
 * header, a scan shortcut and a radius spinner. Resume, becoming visible, a spinner change and the
 * location-changed event all end in getData. getData serializes the location and radius to JSON,
 * queries on the io scheduler and passes the result to the base class's success or fail handler on
 * the main thread. Tapping an item's go button opens MapListDialog, whose callback starts Baidu or
 * Gaode navigation with the item's coordinates as strings.
 */
package com.jy.gogogo.main

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseRecyclerFragment
import com.jy.gogogo.location.LocationManager
import com.jy.gogogo.main.adapter.PartListAdapter
import com.jy.gogogo.main.request.PartData
import com.jy.gogogo.main.request.PartRequest
import com.jy.gogogo.main.response.PartResponse
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.MapUtils
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.ToastUtils
import com.jy.gogogo.dialog.MapListDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_part_list.*
import kotlinx.android.synthetic.main.header_home.view.*

class PartListFragment : BaseRecyclerFragment<PartResponse>() {

    // Spinner position used by getData to index mDistanceList, so the spinner must not offer more
    // than three entries; it starts at 0, which sends "3000".
    private var mDistancePosition = 0
    // Search radius values, indexed by the distance spinner position
    private val mDistanceList = arrayListOf("3000", "2000", "1000")

    override fun getLayoutId(): Int {
        return R.layout.fragment_part_list
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        ll_scan.setOnClickListener {
            ARouter.getInstance().build("/app/scan").navigation()
        }
        // The header title is fixed text and is not updated by later loads.
        val headView = LayoutInflater.from(getContext()).inflate(R.layout.header_home, null, false)
        headView.tv_title.text = "附近停车场"
        mAdapter.addHeaderView(headView)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.tv_go){
                val longitude = mAdapter.getItem(position)?.jingdu.toString()
                val latitude = mAdapter.getItem(position)?.weidu.toString()
                val addressStr = mAdapter.getItem(position)?.address?:""

                // The dialog reports longitude first, while both goTo methods take latitude first,
                // so the arguments are reordered here.
                val callback = object : MapListDialog.MapListDialogCallback {
                    override fun selectBa(lng: String, lat: String, address: String) {
                        goToBaiduMap(lat,lng,address)
                    }

                    override fun selectGd(lng: String, lat: String, address: String) {
                        goToGaodeMap(lat,lng,address)
                    }
                }
                val dialog =
                    MapListDialog(
                        longitude,
                        latitude,
                        addressStr,
                        callback
                    )
                dialog.show(childFragmentManager, "map_dialog")
            }
        }
        // The selection is set before the listener is attached, so this initial choice does not
        // trigger a refresh through it.
        spinner_distance.setSelection(0,true)
        spinner_distance.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Must be stored before autoRefresh, because the refresh reaches getData, which
                // reads mDistancePosition to pick the radius.
                mDistancePosition = position
                smart_layout.autoRefresh()
            }
        }
    }

    override fun initEvent() {
        // Bound to the view lifecycle, so events stop after the view is destroyed; this path calls
        // getData directly, without showing the refresh animation.
        LiveEventBus.get().with("event_location_changed", String::class.java)
            .observe(viewLifecycleOwner, Observer {
                getData()
            })
    }

    override fun onResume() {
        super.onResume()
        // Safe call because the synthetic view lookup yields null when the fragment has no view.
        smart_layout?.autoRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before the view exists, so the refresh waits until the
        // base class reports the adapter ready.
        if (isVisibleToUser && adapterIsInit()) {
            smart_layout?.autoRefresh()
        }
    }

    override fun getAdapter(): BaseQuickAdapter<PartResponse, BaseViewHolder> {
        return PartListAdapter()
    }

    override fun refreshData() {
        getData()
    }

    private fun getData() {
        val param = HashMap<String, String>()
        val gson = Gson()
        // For example, spinner position 1 with no known location sends empty lng and lat strings
        // and a radius of "2000", wrapped in PartData and then PartRequest.
        val json = gson.toJson(
            PartRequest(
                PartData(
                    LocationManager.getInstance().lastLocation.lng ?: "",
                    LocationManager.getInstance().lastLocation.lat ?: "",
                    mDistanceList.get(mDistancePosition)
                )
            )
        )
        param["param"] = json
        RetrofitManager.getService().partList(param)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doFinally {
                // Runs after both success and error and stops whichever indicator the base class
                // has marked active; load-more is disabled, so this is normally finishRefresh.
                if (isRefresh){
                    smart_layout?.finishRefresh()
                }else if (isLoadMore){
                    smart_layout?.finishLoadMore()
                }
            }
            .subscribe(Consumer { t ->
                if (TextUtils.equals(t.successFlag, ErrorStatus.SUCCESS)) {
                    onRequestSuccess(t.data?.data!!)
                } else {
                    onRequestFail()
                }
            }, Consumer { t ->
                onRequestFail()
            })
    }

    fun goToBaiduMap(mLat: String, mLng: String, mAddressStr: String) {
        // Returns after the toast so startActivity is never called when the app is not installed.
        if (!MapUtils.isInstalled("com.baidu.BaiduMap")) {
            ToastUtils.showToast("请先安装百度地图客户端")
            return
        }
        val intent = Intent()
        // The coordinates pass through MapUtils.GCJ2BD for Baidu, while the Gaode route uses them
        // unchanged.
        val latLng: LatLng = MapUtils.GCJ2BD(
            LatLng(
                mLat.toDouble(),
                mLng.toDouble()
            )
        )
        // The address is URI-encoded so that characters such as spaces or the "|" separator cannot
        // break the destination parameter.
        intent.data =
            Uri.parse("baidumap://map/direction?destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + Uri.encode(mAddressStr) + "&mode=driving&src=" + OilUtils.packageName)
        startActivity(intent)
    }

    fun goToGaodeMap(mLat: String, mLng: String, mAddressStr: String) {
        if (!MapUtils.isInstalled("com.autonavi.minimap")) {
            ToastUtils.showToast("请先安装高德地图客户端")
            return
        }
        // Latitude and longitude are appended exactly as received from the dialog.
        val sb = StringBuffer("androidamap://navi?sourceApplication=")
            .append("amap")
            .append("&lat=")
            .append(mLat)
            .append("&lon=")
            .append(mLng)
            .append("&keywords=" + Uri.encode(mAddressStr))
            .append("&dev=")
            .append(0)
            .append("&style=")
            .append(2)
        val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
        // Setting the package makes the intent resolve only to the Gaode app.
        intent.`package` = "com.autonavi.minimap"
        startActivity(intent)
    }
}
