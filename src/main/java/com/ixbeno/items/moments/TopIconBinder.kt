/*
 * Sets the given integer directly as the top icon's visibility, so callers must pass View.VISIBLE,
 * INVISIBLE or GONE.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.ixbeno.ViewIds

class TopIconBinder(private val view: View) : (Int) -> Unit {
	override fun invoke(value: Int) {
		view.findViewById<ImageView>(ViewIds.topIcon).visibility = value;
	}
}
