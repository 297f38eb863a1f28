/*
 * Hosts a WebviewFragment under a toolbar, passing it the launching intent's extras. On first
 * creation, onCreate copies the extras into bundle, sets the title and adds the fragment tagged
 * with its class name. webViewFragment finds the fragment by that tag and builds a new one only
 * when none exists, so it must be read after bundle is set. The toolbar's up button and the back
 * key both ask the fragment to step back in page history first, and close the activity only if it
 * cannot. getIntent builds those extras, and onDestroy posts a balance event on LiveEventBus.
 */
package com.jy.gogogo.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.widget.Toolbar

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jy.gogogo.R
import com.jy.gogogo.base.BaseActivity

/**
 * 加载网页
 */
class WebviewActivity : BaseActivity(), WebviewFragment.MyWebviewListener {

    override fun canback(can: Boolean) {
    }

    override fun getLayoutId(): Int = R.layout.activity_webview

    internal var bundle: Bundle? = null

    override fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)//显示返回按钮
        supportActionBar?.setHomeButtonEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            if (webViewFragment.isAdded) {
                if (webViewFragment.goBack()) {//网页回退
                    return@setNavigationOnClickListener
                }
            }
            finish()
        }

    }

    /**
     * The listener is set again on every read, so after recreation the fragment the system
     * restored by tag calls back to the new activity.
     */
    val webViewFragment: WebviewFragment
        get() {
            var fragment = supportFragmentManager.findFragmentByTag(WebviewFragment::class.java.simpleName)
            if (fragment == null || fragment !is WebviewFragment)
                fragment = WebviewFragment.getInstance(bundle)
            fragment.setMyWebviewListener(this)
            return fragment
        }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the tagged fragment, so it is not added a
        // second time, and bundle stays null.
        if (savedInstanceState == null) {
            bundle = intent.extras
            title = bundle?.getString("title", "")
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.content, webViewFragment, WebviewFragment::class.java.simpleName)
            ft.commit()
        }
    }

    /**
     * Called by the fragment to put a page title on the toolbar.
     */
    override fun settitle(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = title
    }

    /**
     * When the fragment steps back in page history, the key is consumed; otherwise the default
     * back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //选择返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewFragment.isAdded) {
                if (webViewFragment.goBack()) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            context.startActivity(getIntent(context, title, url))
        }

        /**
         * JvmOverloads produces Java overloads that leave off the trailing defaulted flags, which
         * both default to true.
         */
        @JvmOverloads
        fun getIntent(context: Context, title: String, url: String, loadtitle: Boolean = true, webviewOnPause: Boolean = true): Intent {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("loadtitle", loadtitle)
            intent.putExtra("url", url)
            intent.putExtra("webviewOnPause", webviewOnPause)
            return intent
        }

    }

    override fun onDestroy() {
        // The event is posted before super.onDestroy runs.
        LiveEventBus.get().with("event_get_balance").post("event_get_balance")
        super.onDestroy()
    }
}
