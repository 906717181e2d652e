/*
 * Toggles the vip medal; false uses GONE, so the medal gives up its layout space.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.ixbeno.ViewIds

class VipMedalBinder(private val view: View) : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {
		view.findViewById<ImageView>(ViewIds.vipMedal).visibility = if (value) View.VISIBLE else View.GONE
	}
}
