/*
 * Shows the coin pop-up from its layout and wires only the close icon, which dismisses it, after a
 * null check on contentView.
 */
package com.ixbeno.dialog

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.sudy.dating.R
import com.ixbeno.ViewIds

class CoinPopWindow(activity: AppCompatActivity) : BasePopWindow(activity, R.layout.pop_register_coin) {
    init {
        popWindow.contentView?.run {
            findViewById<ImageView>(ViewIds.close).setOnClickListener {
                popWindow.dismiss()
            }
        }
    }
}
