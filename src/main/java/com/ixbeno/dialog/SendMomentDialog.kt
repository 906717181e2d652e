/*
 * A dialog at 80% of screen width with three ways out: verify the profile, upgrade to VIP, or
 * cancel. Building its view also routes payItem through PayNavigator when one is given.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.UserService
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.pay.PayNavigator

class SendMomentDialog(context: Context, private val payItem: PayRoute?) :
        BaseCustomDialog(context, R.layout.dl_send_moment) {

    private val dialogWidth = (getScreenWidth() * 0.8).toInt()
    override fun getWidth(): Int {
        return dialogWidth
    }

    override fun View.initView() {
        // Runs each time the view is set up, before any button is tapped; a null payItem skips it.
        payItem?.let { PayNavigator.navigate(it) }
        findViewById<TextView>(ViewIds.goToMeButton).setOnClickListener {
            dismiss()
            val context = this@initView.context
            // Users of type D go to the type-D verification screen, and all others go to the
            // standard one.
            if (UserService.isTypeD()) {
                MeFragment.openVerifyTypeD(context)
            } else {
                MeFragment.openVerify(context)
            }
        }
        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener {
            dialog.dismiss()
        }
        findViewById<TextView>(ViewIds.upgradeButton).setOnClickListener {
            dismiss()
            // The VIP screen opens only when the view's context is an Activity; otherwise the tap
            // only dismisses the dialog.
            this@initView.context.run {
                (this as? Activity)?.startVipActivity()
            }
        }
    }
}
