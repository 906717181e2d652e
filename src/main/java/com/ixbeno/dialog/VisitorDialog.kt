/*
 * Builds a popup listing up to four visitors, the visit count and a pay button that starts a VIP
 * purchase. All setup and analytics logging happen while the dialog is built. Construction also
 * starts a pay navigation and subscribes to BecomeVip events, so the popup closes itself when one
 * arrives. Dismissal logs a close event and disposes that subscription. show() displays the dialog
 * and returns the action stream.
 */
package com.ixbeno.dialog

import com.adgvcxz.addTo
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ex.getScreenWidth
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.VisitorUser
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.pay.PaymentHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.callbacks.onDismiss

class VisitorDialog(activity: Activity, number: String, visitors: List<VisitorUser>) {

    /**
     * Holds the BecomeVip subscription and is disposed in onDismiss. Once disposed, anything added
     * to it later is disposed at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Serialized so that onNext calls from several threads reach subscribers one at a time.
     */
    private val actionSubject = PublishSubject.create<DialogAction>().toSerialized()

    private val dialog = MaterialDialog(activity).apply {
        customView(R.layout.dialog_visitor, noVerticalPadding = true)
        cornerRadius(12.0f)
        onDismiss {
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.visitorPopupClose, null)
            disposables.dispose()
        }
        val params = window?.attributes
        params?.width = (getScreenWidth() * 0.9).toInt()
        window?.attributes = params
        val layout = getCustomView()
        val views = listOf(
            layout.findViewById<View>(ViewIds.visitor1),
            layout.findViewById<View>(ViewIds.visitor2),
            layout.findViewById<View>(ViewIds.visitor3),
            layout.findViewById<View>(ViewIds.visitor4),
        )
        // zip stops at the shorter list, so visitors beyond the four slots are ignored. The
        // verified badge shows only when is_verify is "2", and the VIP badge only when is_vip is
        // "1".
        views.zip(visitors).forEach {
            it.first.findViewById<TextView>(ViewIds.visitorName).text = it.second.realname
            it.first.findViewById<ImageView>(ViewIds.verify).visibility = if (it.second.is_verify == "2") View.VISIBLE else View.GONE
            it.first.findViewById<ImageView>(ViewIds.vip).visibility = if (it.second.is_vip == "1") View.VISIBLE else View.GONE
            it.first.findViewById<ImageView>(ViewIds.avatar).run {
                GlideBuilder(this, it.second.avatar).apply {
                    setErrorRes(R.mipmap.ic_default_photo_light)
                    into()
                }
            }
            // Age 25 with assets "1M" gives "25 / 1M". If the assets text is empty, the trailing
            // "/ " is stripped, leaving "25 ".
            it.first.findViewById<TextView>(ViewIds.ageAssets).text = "${it.second.age()} / ${it.second.net_assets}".removeSuffix("/ ")
        }
        // Unused slots become INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        views.drop(visitors.size).forEach { it.visibility = View.INVISIBLE }

        val map = VipPriceRequest.getPriceOptions()
        layout.findViewById<TextView>(ViewIds.payButton).setOnClickListener {
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.visitorPopupTry, null)
            // Only the price option stored under key 0 is bought. If there is none, the click only
            // logs the analytics event.
            map[0]?.let {
                PaymentHelper.buyVip(activity, it.id, it.item, it.title, -1)
            }
        }
        layout.findViewById<TextView>(ViewIds.visitCount).text = number
        // A count of 1 or less, or text that is not a number (read as 0), switches the label to
        // the member_visited_your_profile string.
        if ((number.toIntOrNull() ?: 0) <= 1) {
            layout.findViewById<TextView>(ViewIds.visitedText).setText(R.string.member_visited_your_profile)
        }
        FirebaseAnalytics.getInstance(app).logEvent(EventNames.visitorPopup, null)

            // Any BecomeVip event dismisses the popup, which in turn runs the onDismiss block
            // above.
            BecomeVip::class.java.toObservable().subscribe { dismiss() }
            .addTo(disposables)
        PayNavigator.navigate(PayRoute.LoginVisitorVip)
    }

    fun show(): Observable<DialogAction> {
        dialog.show()
        return actionSubject
    }
}
