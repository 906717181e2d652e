/*
 * Shows the about screen: sets the toolbar title and version label, then wires three rows that
 * each open WebActivity with a page URL under the "data" extra and a title under "data1".
 */
package com.ixbeno.ui.setting.about

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.privacyUrl
import com.ixbeno.termsUrl
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId = R.layout.ac_about
    override val viewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.about.string

        // The version label is a fixed literal, so it has to be edited by hand; it is not read
        // from the package info.
        findViewById<TextView>(ViewIds.tvAppVersion).text = "V7.1.0"

        findViewById<LinearLayout>(ViewIds.aboutPrivacyPolicy).setOnClickListener {
            this?.startActivity<WebActivity>(
                "data" to privacyUrl,
                "data1" to R.string.privacy_policy.string
            )
        }

        findViewById<LinearLayout>(ViewIds.aboutTermsOfService).setOnClickListener {
            this?.startActivity<WebActivity>(
                "data" to termsUrl,
                "data1" to R.string.term_of_service.string
            )
        }

        // Unlike the other two rows, this one passes an inline URL and a literal title instead of
        // shared constants and string resources.
        findViewById<LinearLayout>(ViewIds.aboutDataControl).setOnClickListener {
            this?.startActivity<WebActivity>(
                "data" to "https://static.example/protocol/GDPR_app.html",
                "data1" to "GDPR"
            )
        }
    }
}
