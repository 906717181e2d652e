/*
 * A VIP trial offer dialog for registration that logs analytics events when it is shown, closed
 * and when a purchase starts. Back and outside touches can't dismiss it. It closes only through
 * the close icon or when any BecomeVip event arrives on the bus.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PaymentHelper
import com.ixbeno.utils.pay.VipPriceModel
import com.torririx.base.util.ex.RxBusUtils
import com.adgvcxz.addTo
import kotlin.math.min

class TrialRegisterDialog(private val activity: Activity,
                          private val model: VipPriceModel)
    : BaseTranslateDialog(activity, R.layout.dialog_register_trial) {
    /**
     * The width is the smaller of 85% of the screen and 360dp, e.g. 1080 px at density 3 gives
     * min(918, 1080) = 918.
     */
    private val dialogWidth = min((getScreenWidth() * 0.85).toInt(),
            ResourceUtils.dpToPx(360).toInt())

    override fun getWidth(): Int {
        return dialogWidth
    }

    override fun View.initView(): Unit = run {
        FirebaseAnalytics.getInstance(app).logEvent(EventNames.signupEnterpremiumRedeem, null)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        findViewById<ImageView>(ViewIds.close).setOnClickListener {
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.signupEnterpremiumRedeemClose, null)
            dialog.dismiss()
        }
        findViewById<TextView>(ViewIds.purchase).setOnClickListener {
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.signupEnterpremiumRedeemStart, null)
            // The purchase uses the model's id, item and title, and the dialog stays open until a
            // BecomeVip event is posted.
            PaymentHelper.buyVip(activity, model.id, model.item, model.title, -1)
        }
        RxBusUtils.toObservable(BecomeVip::class.java)
                .subscribe {
                    dialog.dismiss()
                }.addTo(disposables)
        PayNavigator.navigate(PayRoute.BabyTrialCloseVip)
    }
}
