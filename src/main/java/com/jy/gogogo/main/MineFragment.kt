/*
 * Shows the logged-in user's profile on the "mine" screen and sends taps on its rows to other
 * screens through ARouter paths. onViewCreated fills the user block through updateUser, sets the
 * version text and wires the click handlers. It also subscribes to two LiveEventBus events, tied
 * to the view lifecycle, so the user block and the service phone line refresh when those events
 * are posted. Every user field is read again from OilUtils.getLogin() at each use rather than
 * cached in the fragment.
 */
package com.jy.gogogo.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseFragment
import com.jy.gogogo.util.OilUtils
import com.tencent.bugly.beta.Beta
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 我的
 */
class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any listener is attached, so the first frame already shows stored user data
        // when a login exists.
        updateUser()
        requireView().findViewById<TextView>(R.id.tv_version).text = "v${OilUtils.getVersion(context!!)}"
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener {
            ARouter.getInstance().build("/app/h5")
                .withString("url", OilUtils.getLogin()?.aboutUsUrl)
                .navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_vio).setOnClickListener {
            ARouter.getInstance().build("/app/vio").navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_help).setOnClickListener {
            //跳转帮助中心
            ARouter.getInstance().build("/app/h5")
                .withString("url", "https://learning.example/shApi/learning/index.html")
                .navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // Clears both the stored login and the stored service phone before opening the login
            // route; this fragment itself is not closed here.
            OilUtils.removeLogin()
            OilUtils.removeKfPhone()
            ARouter.getInstance().build("/app/login").navigation()
        }

        requireView().findViewById<TextView>(R.id.tv_order).setOnClickListener {
            ARouter.getInstance().build("/app/oil_history").navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            ARouter.getInstance().build("/app/feedback").navigation()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener {
            Beta.checkUpgrade(false,false)
        }

        //监听用户是否有修改，有，则刷新界面
        LiveEventBus.get().with("event_user_change",String::class.java).observe(viewLifecycleOwner, Observer {
            // The event's String payload is ignored; the whole block is rebuilt from the stored
            // login.
            updateUser()
        })

        LiveEventBus.get().with("event_phone",String::class.java).observe(viewLifecycleOwner, Observer {
            // Also ignores the payload and overwrites the full line that updateUser wrote, using
            // only OilUtils.getKfPhone().
            requireView().findViewById<TextView>(R.id.tv_kf).text = OilUtils.getKfPhone()
        })

    }

    /**
     * With no stored login nothing is touched, so the views keep whatever text they already had.
     */
    private fun updateUser() {
        if (OilUtils.getLogin() != null) {
            requireView().findViewById<TextView>(R.id.tv_name).text =
                OilUtils.getLogin()?.userName
            requireView().findViewById<TextView>(R.id.tv_phone).text = OilUtils.getLogin()?.phone
            requireView().findViewById<TextView>(R.id.tv_balance).text =
                "¥${OilUtils.getLogin()?.amount}"
            // Skipped when expireTime is null or empty, leaving tv_extime unchanged; otherwise the
            // string is read as epoch milliseconds, e.g. "0" formats as 1970/01/01 in UTC.
            if (!TextUtils.isEmpty(OilUtils.getLogin()?.expireTime)) {
                requireView().findViewById<TextView>(R.id.tv_extime).text =
                    "会员有效期\n${
                        SimpleDateFormat("yyyy/MM/dd").format(
                            Date(
                                OilUtils.getLogin()?.expireTime
                                    ?.toLong() ?: 0
                            )
                        )
                    }"
            }
            // Null parts become empty, e.g. phone "123" with no time gives "客服电话：123 " with a
            // trailing space.
            requireView().findViewById<TextView>(R.id.tv_kf).text =
                "客服电话：${OilUtils.getLogin()?.servicePhone ?: ""} ${OilUtils.getLogin()?.serviceTime ?: ""}"
            // Hiding the row when aboutUsUrl is null or empty keeps the click handler above from
            // opening the h5 route without a URL.
            requireView().findViewById<TextView>(R.id.tv_about).visibility =
                if (OilUtils.getLogin()?.aboutUsUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

}
