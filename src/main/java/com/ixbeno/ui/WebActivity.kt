package com.ixbeno.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.appCode
import com.ixbeno.faqUrl
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.rong.IMUtil
import org.jetbrains.anko.email

class WebActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId = R.layout.ac_webview
    override val viewModel: ScreenViewModel = ScreenViewModel()
    /**
     * Extras: "data" is the URL, "data1" the title, "data2" whether the page was opened from an
     * ad.
     */
    override val title: String? by lazy { intent.getStringExtra("data1") }
    private val isAds by lazy { intent.getBooleanExtra("data2", false) }
    private var url = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(title)
        url = intent.getStringExtra("data") ?: ""
        // The feedback button shows only on the FAQ page and opens a private chat with appCode.
        if (url == faqUrl) {
            findViewById<TextView>(ViewIds.feedback).setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.feedback).setOnClickListener {
                IMUtil.startPrivate(this, appCode, ResourceUtils.getString(R.string.feedback))
            }
        } else {
            findViewById<TextView>(ViewIds.feedback).setVisibility(View.GONE)
        }
        findViewById<WebView>(ViewIds.webView).settings.apply {
            useWideViewPort = true
            javaScriptEnabled = true
        }
        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            // Always returns true; http(s) links are loaded here by hand so the url field follows
            // navigation.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    email(url.removePrefix("mailto:"))
                } else if (url.startsWith("http://") ||
                        url.startsWith("https://")) {
                    val curUrl = url.toUpperCase()
                    // Pages whose URL contains GDPR in any case get the GDPR title, unless the
                    // activity was opened on the FAQ page.
                    if (curUrl.contains("GDPR") && intent.getStringExtra("data") != faqUrl) updateTitle("GDPR")
                    view?.loadUrl(url)
                } else {
                    // Non-web schemes are handed to other apps; market links prefer the Play Store
                    val uri = Uri.parse(url)
                    if (url.startsWith("market://")) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            // Throws NameNotFoundException when the Play Store is absent, leaving
                            // the intent open to any handler.
                            packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
                            intent.setPackage("com.android.vending")
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                        // A link no app can handle is dropped without error.
                        try {
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {

                        }
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {

                        }
                    }
                    // Returns before the url field is updated, so non-web links never change back
                    // handling.
                    return true
                }
                this@WebActivity.url = url
                return true
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        findViewById<WebView>(ViewIds.webView).loadUrl(url)

    }


    override fun onBackPressed() {
        // Back steps through WebView history unless the current URL contains gift or verify, in
        // which case the activity closes.
        if (!url.toLowerCase().contains("gift") && !url.toLowerCase().contains("verify") && findViewById<WebView>(ViewIds.webView).canGoBack())
            findViewById<WebView>(ViewIds.webView).also {
                // Leaving a GDPR page restores the privacy policy title.
                if (url.toLowerCase().contains("gdpr") && intent.getStringExtra("data") != faqUrl) updateTitle(ResourceUtils.getString(R.string.privacy_policy))
                it.goBack()
            }
        else
            super.onBackPressed()
    }

    // Ads are skipped when the page was opened from an ad
    override fun loadAds() {
        if (!isAds) {
            super.loadAds()
        }
    }
}
