/*
 * Hosts a WebView that loads the "url" string from its arguments, turns on JavaScript, zoom and
 * DOM storage, and reports page titles to an optional MyWebviewListener. MyWebViewClient
 * intercepts navigations: URLs with either of the two payment prefixes go to an external app
 * through an ACTION_VIEW intent, while http and https links are reloaded in place with an added
 * Referer header. MyWebChromeClient drives two progress bars and passes titles on.
 * onActivityCreated sets up settings and clients before the first load, and the WebView follows
 * the fragment's pause, resume and view-destroy callbacks.
 */
package com.jy.gogogo.webview

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.jy.gogogo.R
import com.jy.gogogo.base.BaseFragment
import com.jy.gogogo.util.ToastUtils

import java.util.HashMap

class WebviewFragment : BaseFragment() {
    /**
     * Stays null until setMyWebviewListener is called; every use goes through ?. so title updates
     * are simply dropped without a listener.
     */
    var mMyWebviewListener: MyWebviewListener? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Settings are applied first so the initial loadUrl below already runs with JavaScript and
        // DOM storage enabled.
        initWebViewSettings()
        requireView().findViewById<WebView>(R.id.webview).webViewClient = MyWebViewClient()
        requireView().findViewById<WebView>(R.id.webview).webChromeClient = MyWebChromeClient()
        // Page scripts reach a LocalJs instance under the global name "androidjs"; this depends on
        // javaScriptEnabled having been set in initWebViewSettings.
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(LocalJs(), "androidjs")
        // Without arguments nothing is loaded and the WebView stays blank.
        if (arguments != null) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(arguments?.getString("url"))
        }
    }

    private fun initWebViewSettings() {
        // requireView throws outside the view's lifetime, so this must only run after
        // onCreateView, as onActivityCreated guarantees.
        val webSetting = requireView().findViewById<WebView>(R.id.webview).settings
        requireView().findViewById<WebView>(R.id.webview).requestFocusFromTouch()
        webSetting.javaScriptEnabled = true

        // Pages are always fetched from the network rather than from the HTTP cache.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.useWideViewPort = true
        // Together with the wide viewport, pages start zoomed out to fit the screen width.
        webSetting.loadWithOverviewMode = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSetting.supportMultipleWindows()
        webSetting.setAllowFileAccess(true)
        webSetting.setNeedInitialFocus(true)
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.domStorageEnabled = true
    }

    fun canGoBack(): Boolean {
        // True only when the WebView's history holds an earlier entry.
        return requireView().findViewById<WebView>(R.id.webview) != null && (requireView().findViewById<WebView>(R.id.webview).canGoBack())
    }

    /**
     * The returned flag tells the caller whether the back step was consumed here or must be
     * handled elsewhere.
     */
    fun goBack(): Boolean {
        if (canGoBack()) {
            requireView().findViewById<WebView>(R.id.webview).goBack()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        if (requireView().findViewById<WebView>(R.id.webview) != null) {
            requireView().findViewById<WebView>(R.id.webview).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (requireView().findViewById<WebView>(R.id.webview) != null) {
            requireView().findViewById<WebView>(R.id.webview).onResume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Here, unlike in onDestroy, the fragment's view can still be reached.
        if (view?.findViewById<WebView>(R.id.webview) != null) {
            view?.findViewById<WebView>(R.id.webview)?.destroy()
        }
    }

    inner class MyWebViewClient : WebViewClient() {

        /**
         * From API 23 this callback also fires for failed subresources, so a single broken image
         * hides both bars and clears the title to an empty string.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progessbar_load)?.visibility = View.GONE
            mMyWebviewListener?.settitle("")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val isPayLink = url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:")
            if (isPayLink) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // If no installed app handles the scheme, startActivity throws and the catch
                    // shows a toast; true is still returned so the WebView never tries to load the
                    // payment URL.
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast("未检测到客户端，请安装后重试。")
                    //没有安装相应软件，这里做一些处理
                }
            } else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                // Loading the URL manually is what lets the extra header be attached; returning
                // true stops the WebView from loading the original request as well.
                view.loadUrl(url, mapOf(Pair("Referer", "https://ms.czb365.com")))
                return true
            }
            return isPayLink
        }

        /**
         * With a null request both checks fail and false is returned, leaving navigation to the
         * WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val isPayLink = request?.url?.toString()?.startsWith("weixin://wap/pay?") == true || request?.url?.toString()?.startsWith("alipays:") == true
            if (isPayLink) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(request?.url?.toString())
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast("未检测到客户端，请安装后重试。")
                    //没有安装相应软件，这里做一些处理
                }
            } else if (URLUtil.isHttpUrl(request?.url?.toString()) || URLUtil.isHttpsUrl(request?.url?.toString())) {
                try {
                    view?.loadUrl(
                        request?.url?.toString(),
                        HashMap<String, String>().apply {
                            this["Referer"] = "https://ms.czb365.com"
                        }
                    )
                    return true
                } catch (e: Exception) {
                    // A failed reload is logged and still reported as handled, so the original
                    // navigation does not proceed.
                    Log.e("WebviewFragment", e.message)
                    return true
                }
            }
            return isPayLink
        }

        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler,
                                        sslError: SslError) {
            // Every certificate error cancels the load, so such pages are never shown.
            sslErrorHandler.cancel()
        }
    }

    /**
     * settitle receives each page title, or an empty string after a load error.
     */
    interface MyWebviewListener {
        fun settitle(title: String?)
        fun canback(can: Boolean)
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setMyWebviewListener(listener: MyWebviewListener) {
        mMyWebviewListener = listener
    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * For example progress 50 shows the top bar at 50 plus the load indicator, 95 hides both,
         * and 0 leaves them unchanged, so the bars disappear before loading reaches 100.
         */
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            if (newProgress == 0) {

            } else if (newProgress > 90) {
                requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progessbar_load)?.visibility = View.GONE

            } else {
                requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progessbar)?.progress = newProgress

                requireView().findViewById<ProgressBar>(R.id.progessbar_load)?.visibility = View.VISIBLE

            }
            super.onProgressChanged(webView, newProgress)
        }

        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
            // Null titles are skipped, so the listener never gets null from here.
            if (title != null)
                mMyWebviewListener?.settitle(title)
        }
    }

    companion object {
        /**
         * The bundle becomes the arguments read in onActivityCreated; passing null yields a
         * fragment that loads no page.
         */
        fun getInstance(b: Bundle?): WebviewFragment {
            val newWebFragment = WebviewFragment()
            newWebFragment.arguments = b
            return newWebFragment
        }
    }
}
