/*
 * Toggles the vip icon; false uses INVISIBLE, so the icon keeps its layout space.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.ixbeno.ViewIds

class VipBinder(private val view: View) : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {
		view.findViewById<ImageView>(ViewIds.vip).visibility = if (value) View.VISIBLE else View.INVISIBLE
	}
}
