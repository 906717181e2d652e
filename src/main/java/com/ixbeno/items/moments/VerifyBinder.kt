/*
 * Shows the verify icon for true and collapses it for false, and sets the icon image on every call
 * whatever the flag.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.sudy.dating.R
import com.ixbeno.ViewIds

class VerifyBinder(private val view: View) : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {
		view.findViewById<ImageView>(ViewIds.verify).visibility = if (value) View.VISIBLE else View.GONE
		view.findViewById<ImageView>(ViewIds.verify).setImageResource(R.mipmap.ic_beauty_list)
	}
}
