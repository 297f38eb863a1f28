/*
 * Shows a pull-to-refresh, pageable list of gas stations near the device, narrowed by three
 * spinner filters. Refreshes and load-mores go through getData, which requires GPS to be on and
 * coarse location to be granted before goGetData builds the request. That request combines the
 * last known location, the selected filter values and the current page, and is sent through
 * Retrofit. Spinner changes, resume, becoming visible and location-changed bus events all trigger
 * a reload. Each row's go button opens a map chooser that launches Baidu or Amap navigation.
 */
package com.jy.gogogo.main

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseRecyclerFragment
import com.jy.gogogo.dialog.MapListDialog
import com.jy.gogogo.location.LocationManager
import com.jy.gogogo.main.request.GasListData
import com.jy.gogogo.main.request.GasListRequest
import com.jy.gogogo.net.ErrorStatus
import com.jy.gogogo.net.RetrofitManager
import com.jy.gogogo.util.GpsUtils
import com.jy.gogogo.util.MapUtils
import com.jy.gogogo.util.OilUtils
import com.jy.gogogo.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * List items are OilListResponse rows bound by GasListAdapter; mAdapter, mCurrentPageNum,
 * isRefresh and isLoadMore are not declared in this class.
 */
class GasStationListFragment : BaseRecyclerFragment<OilListResponse>() {

    /**
     * Built once in initView and shown only by openGPS, so it stays null until initView has run.
     */
    var dialog: AlertDialog?=null
    /**
     * Set true once GPS is on and permission is granted, and set false when GPS is found off.
     */
    private var hasPermission: Boolean = false
    //距离半径
    private val mDistanceList = arrayListOf("100000", "50000", "20000", "15000", "10000", "6000")
    //油品类型
    private val mOilTypeList = arrayListOf("92", "95", "0")
    //排序
    private val mOilOrder = arrayListOf("1", "0")

    /**
     * Each position indexes straight into its matching list, so the spinner entries must follow
     * the same order and stay within 6, 3 and 2 items. With all positions at 0, the request
     * carries distance 100000, oilType 92 and order 1.
     */
    private var mDistancePosition: Int = 0
    private var mTypePosition: Int = 0
    private var mOrderPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_gas_station_list
    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        // The header is inflated without a parent, so its root layout params are not applied from
        // a container.
        mAdapter.addHeaderView(
            LayoutInflater.from(requireContext()).inflate(
                R.layout.header_home, null,
                false
            )
        )
        // The position i reaches getItem unchanged, and a missing item gives the string "null" for
        // both coordinates.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv_go) {
                MapListDialog(mAdapter.getItem(i)?.gasAddressLongitude.toString(),
                mAdapter.getItem(i)?.gasAddressLatitude.toString()
                , mAdapter.getItem(i)?.gasAddress ?: "",object :MapListDialog.MapListDialogCallback{
                    override fun selectBa(
                        lng: String,
                        lat: String,
                        address: String
                    ) {
                        // The callback passes lng before lat, while the map helpers take lat
                        // first, so the arguments are swapped here.
                        goToBaiduMap(lat,lng,address)
                    }

                    override fun selectGd(
                        lng: String,
                        lat: String,
                        address: String
                    ) {
                        goToGaodeMap(lat,lng,address)
                    }

                }).show(childFragmentManager,"map_dialog")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            ARouter.getInstance().build("/app/scan").navigation()
        }
        // These selections are made before any listener is attached, so they do not reach the
        // listeners below.
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_order).setSelection(0, true)
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_distance).setSelection(0, true)
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_type).setSelection(0, true)
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_distance).apply {
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    mDistancePosition = position
                    // The new index is read by goGetData when the triggered refresh runs.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).autoRefresh()
                }
            }
        }
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_type).apply {
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    mTypePosition = position
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).autoRefresh()
                }
            }
        }
        requireView().findViewById<AppCompatSpinner>(R.id.spinner_order).apply {
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    mOrderPosition = position
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).autoRefresh()
                }
            }
        }

        // The positive button opens the system location settings under request code 887, and
        // onActivityResult picks that result up.
        dialog = AlertDialog.Builder(requireContext())
            .setTitle("开启位置权限，为更准确的帮您找到油站")
            .setMessage("开启定位")
            .setNegativeButton("取消", null)
            .setPositiveButton("去打开") { dia, which ->
                val intent = Intent(ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 887)
                dia.dismiss()
            }.create()
    }

    override fun initEvent() {
        // This observer calls getData directly without going through the refresh layout. It is
        // tied to viewLifecycleOwner, so it stops once the view is destroyed.
        LiveEventBus.get().with("event_location_changed",String::class.java).observe(viewLifecycleOwner,
                Observer {
                   getData()
                })
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun refreshData() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list, including a return from the settings screen or the
        // permission prompt.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.autoRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A refresh runs only after the adapter has been initialised.
        if (isVisibleToUser && this.adapterIsInit()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.autoRefresh()
        }
    }

    override fun loadMore() {
        getData()
    }

    private fun getData() {

        // GPS is checked before permission. Each failing branch calls onRequestFail before it
        // prompts the user, and no request is sent.
        if (!GpsUtils.isOpen(context)) {
            hasPermission = false
            onRequestFail()

            openGPS()
            return
        }

        if (ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) { //申请定位权限
            onRequestFail()
            // The result arrives as code 10086 in onRequestPermissionsResult, which restarts
            // location but does not fetch. The list reloads on a later refresh or location event.
            requestPermissions(
                arrayOf(ACCESS_COARSE_LOCATION),
                10086
            )
            return
        }

        hasPermission = true
        // goGetData runs right after the restart and reads lastLocation as it stands at that
        // moment.
        LocationManager.getInstance().restart()

        goGetData()

    }

    private fun goGetData() {
        // A non-blank message means there is no usable position. One fixed message is compared and
        // not toasted, any other message is toasted, and both cases fail the request.
        if (LocationManager.getInstance().lastLocation.message.isNotBlank()) {
            if (!TextUtils.equals(
                    "定位中。。。。。",
                    LocationManager.getInstance().lastLocation.message
                )
            ) {
                ToastUtils.showToast(LocationManager.getInstance().lastLocation.message)
            }
            onRequestFail()
            return
        }

        val gson = Gson()
        var map = HashMap<String, String>()
        // The call requires a logged-in user because getLogin is forced with !!. A null lng or lat
        // becomes 0.0, and a non-numeric one throws. The whole request is serialised to JSON and
        // sent as the single form field param.
        val s = gson.toJson(
            GasListRequest(
                data = GasListData(
                    phone = OilUtils.getLogin()!!.phone,
                    jingdu = LocationManager.getInstance().lastLocation.lng?.toDouble() ?: 0.0,
                    weidu = LocationManager.getInstance().lastLocation.lat?.toDouble() ?: 0.0,
                    distance = mDistanceList[mDistancePosition],
                    oilType = mOilTypeList[mTypePosition],
                    order = mOilOrder[mOrderPosition],
                    currentPage = mCurrentPageNum
                )
            )
        )

        map.put("param", s)

        RetrofitManager.getService().oilList(map).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).doFinally {
            if (isRefresh) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart_layout)?.finishRefresh()
            } else if (isLoadMore) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart_layout)?.finishLoadMore()
            }
        }.subscribe(
            Consumer {
                if (TextUtils.equals(it.successFlag, ErrorStatus.SUCCESS)) {
                    // Only a successFlag equal to ErrorStatus.SUCCESS fills the list; any other
                    // flag and any stream error go to onRequestFail.
                    onRequestSuccess(it.data?.data!!)
                } else {
                    onRequestFail()
                }
            }, Consumer {
                onRequestFail()
            }
        )
    }

    override fun getAdapter(): BaseQuickAdapter<OilListResponse, BaseViewHolder> {
        return GasListAdapter()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            10086 -> {
                // Grants are matched to permissions by name, scanning the parallel arrays index by
                // index.
                for (i in permissions.indices) {
                    if (permissions[i] == ACCESS_COARSE_LOCATION) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            hasPermission = true
                            LocationManager.getInstance().restart()

                        } else {
                            ToastUtils.showToast("没有权限")
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled here. The steps repeat getData's checks, but a GPS that is
        // still off gives a toast instead of reopening the dialog.
        if (requestCode == 887 && resultCode == Activity.RESULT_OK) {
            if (GpsUtils.isOpen(context)) {
                if (ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                ) { //申请定位权限
                    onRequestFail()
                    requestPermissions(
                        arrayOf(ACCESS_COARSE_LOCATION),
                        10086
                    )
                    return
                }

                hasPermission = true
                LocationManager.getInstance().restart()

                goGetData()
            } else {
                ToastUtils.showToast("请先打开GPS")
            }
        }
    }


    /**
     * The call needs the Baidu app to be installed. It builds a driving-directions URI with the
     * converted coordinates and the encoded address as the destination name, then starts it as an
     * implicit intent.
     */
    fun goToBaiduMap(mLat: String, mLng: String, mAddressStr: String) {
        //gcj02ToBd09
        if (!MapUtils.isInstalled("com.baidu.BaiduMap")) {
            ToastUtils.showToast("请先安装百度地图客户端")
            return
        }
        val intent = Intent()
        // A non-numeric string here throws NumberFormatException. That includes "null", which
        // comes from a missing item coordinate.
        // Coordinates are converted with GCJ2BD before being put into the Baidu URI. The Amap URI
        // below gets them unconverted.
        val latLng = MapUtils.GCJ2BD(LatLng(mLat.toDouble(), mLng.toDouble()))
        // Uri.encode keeps characters in the address such as | or & from splitting the destination
        // or query fields.
        intent.data = Uri.parse(
            "baidumap://map/direction?" +
                    "destination=latlng:" +
                    latLng.latitude + "," +
                    latLng.longitude +
                    "|name:" + Uri.encode(mAddressStr) + "&mode=driving&src=" + OilUtils.packageName
        )
        startActivity(intent) //启动调用

    }


    /**
     * The call needs the Amap app to be installed and passes lat and lon exactly as given in a
     * navi URI. Setting the package restricts the intent to that app.
     */
    fun goToGaodeMap(mLat: String, mLng: String, mAddressStr: String) {
        if (!MapUtils.isInstalled("com.autonavi.minimap")) {
            ToastUtils.showToast("请先安装高德地图客户端")
            return
        }
        val uri = StringBuffer("androidamap://navi?")
            .append("sourceApplication=").append("amap") // appName 必填，第三方调用应用名称
            .append("&lat=").append(mLat)
            .append("&lon=").append(mLng)
            .append("&keywords=" + Uri.encode(mAddressStr))
            .append("&dev=").append(0)
            .append("&style=").append(2)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
        intent.setPackage("com.autonavi.minimap")
        startActivity(intent)
    }

    /**
     * getData can run many times in a row from resume, the spinners and bus events, so an already
     * showing dialog is not shown again.
     */
    private fun openGPS() {
        if (dialog!=null &&   dialog!!.isShowing) {
            return
        }
        dialog?.show()
    }
}
