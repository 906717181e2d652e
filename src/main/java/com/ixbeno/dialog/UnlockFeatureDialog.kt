/*
 * A dialog offering a verify or rate action, a VIP purchase entry and a cancel button, built from
 * one custom layout through BaseCustomDialog. initView sets the text and click handlers for the
 * verify, close and cancel views. What the verify view does depends on UserService.isTypeD() and a
 * flag in parameters.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.parameters
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.utils.extensions.openMarket
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute

class UnlockFeatureDialog(context_: Context, private val showUpgradeHint: Boolean, private val verifyVisible: Boolean = true, private val payInfo: PayRoute? = null) : BaseCustomDialog(context_, R.layout.dl_unlock_feature_dialog) {

    /**
     * Kept as its own private val so the Activity check below can smart-cast it for
     * startVipActivity.
     */
    private val hostContext = context_

    /**
     * Computed once at construction as 80% of the screen width, so 1080 px gives 864.
     */
    private val dialogWidth = (getScreenWidth() * 0.8f).toInt()

    override fun getWidth(): Int {
        return dialogWidth
    }

    override fun View.initView() {
        if (showUpgradeHint) {
            findViewById<TextView>(ViewIds.upgradeHint).text = ResourceUtils.getString(R.string.upgrade_verify_to_get)
        }

        // When a pay route is given, navigation to it starts as soon as the view is initialised,
        // before any click.
        payInfo?.let { PayNavigator.navigate(it) }
        // Rating mode applies only when isTypeD() is false and is_open_five_star_pass equals "1".
        // In this mode verifyVisible is not consulted, so the view keeps its visibility.
        if (!UserService.isTypeD() && parameters.is_open_five_star_pass == "1") {
            findViewById<TextView>(ViewIds.verify).text = ResourceUtils.getString(R.string.rate_sudy)
            findViewById<TextView>(ViewIds.verify).setOnClickListener {
                dismiss()
                // Opens a second dialog after dismissing this one. Only that dialog's positive
                // button calls openMarket.
                MaterialDialog(context).show {
                    title(R.string.rate_sudy)
                    message(R.string.give_sudy_five_star)
                    positiveButton { context.openMarket() }
                }
            }
        } else {
            findViewById<TextView>(ViewIds.verify).visibility = if (verifyVisible) View.VISIBLE else View.GONE
            findViewById<TextView>(ViewIds.verify).text = ResourceUtils.getString(R.string.verify)
            findViewById<TextView>(ViewIds.verify).setOnClickListener {
                dismiss()
                if (UserService.isTypeD()) MeFragment.openVerifyTypeD(context)
                else MeFragment.openVerify(context)
            }
        }
        findViewById<TextView>(ViewIds.close).setOnClickListener {
            // When the host is not an Activity, the click does nothing, not even dismiss.
            if (hostContext is Activity) {
                dismiss()
                hostContext.startVipActivity()
            }
        }
        findViewById<TextView>(ViewIds.cancel).setOnClickListener {
            dismiss()
        }
    }
}
