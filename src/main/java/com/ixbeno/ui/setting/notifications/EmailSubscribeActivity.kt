package com.ixbeno.ui.setting.notifications

import android.os.Bundle
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sudy.dating.R
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.extensions.emailSubscription

/**
 * Whether the user wants the app's e-mails; kept in the app's settings (on until turned off).
 */
class EmailSubscribeActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_email_subscribe

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.start_email_subscription)
        findViewById<SwitchMaterial>(R.id.emailSubscribeSwitch).apply {
            isChecked = emailSubscription
            setOnCheckedChangeListener { _, checked -> emailSubscription = checked }
        }
    }
}
