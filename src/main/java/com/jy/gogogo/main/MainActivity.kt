/*
 * BaseActivity's onCreate sets the layout and calls intentData before anything else. So when no
 * login is stored, the activity routes to /app/login, returns false and finishes before initView
 * builds the pager. initData does nothing.
 */
package com.jy.gogogo.main

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity
import com.jy.gogogo.util.OilUtils

import kotlinx.android.synthetic.main.activity_main.*

/**
 * The launcher: stations, parking and mine as three tabs. With no saved login it opens the login
 * screen instead.
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun intentData(): Boolean {
        if (OilUtils.getLogin() == null) {
            ARouter.getInstance().build("/app/login").navigation()
            return false
        }
        return true
    }

    override fun initView() {
        val fragments = listOf(GasStationListFragment(), PartListFragment(), MineFragment())
        // With three pages the limit is 2, so every tab's fragment stays alive while switching.
        view_pager.offscreenPageLimit = fragments.size - 1
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size
        }
        val tabs = listOf(tab_station, tab_part, tab_mine)
        // Colours the tab at position with the highlight colour and all others with the second
        // colour. The call at the end paints the first tab, since onPageSelected does not fire for
        // the starting page.
        val selectTab = { position: Int ->
            tabs.forEachIndexed { i, tab ->
                tab.setTextColor(ContextCompat.getColor(this, if (i == position) R.color._4e7fff else R.color._9e9e9e))
            }
        }
        // Tab clicks only move the pager; the colours follow through the page listener.
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { view_pager.currentItem = i } }
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        selectTab(0)
    }

    override fun initData() {
    }
}
