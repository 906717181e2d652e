/*
 * Handles the premium button: when the root view's context is an Activity, it dismisses the dialog
 * and calls startVipActivity on that context; otherwise the tap does nothing.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.view.View
import com.ixbeno.utils.extensions.startVipActivity

class PremiumClickListener(private val root: View, private val dialog: UnlockMessageDialog) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        if (root.context is Activity) {
            dialog.dismiss()
            root.context.startVipActivity()
        }
    }
}
