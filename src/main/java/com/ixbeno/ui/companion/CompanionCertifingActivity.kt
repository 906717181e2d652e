/*
 * Displays a fixed layout with no state of its own; tapping the back view runs the ordinary back
 * handling to leave the screen.
 */
package com.ixbeno.ui.companion

import android.os.Bundle
import android.widget.TextView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.EmptyActivity

class CompanionCertifingActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_companion_cerifing


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(ViewIds.back).setOnClickListener {
        onBackPressed()
        }
    }
}
