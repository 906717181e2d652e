/*
 * Premium handler for the visitor dialog: with an Activity context, it dismisses the dialog and
 * opens startVipActivity tagged with the VisitorUpgrade pay route; otherwise it does nothing.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.view.View
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute

class VisitorPremiumClickListener(private val root: View, private val dialog: UnlockVisitorDialog) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        if (root.context is Activity) {
            dialog.dismiss()
            root.context.startVipActivity(payRoute = PayRoute.VisitorUpgrade)
        }
    }
}
