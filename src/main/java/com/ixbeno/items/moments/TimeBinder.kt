/*
 * Shows the time formatted through formatMomentTime; an empty value collapses the view with GONE
 * and skips formatting, which leaves the previous text in place.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.formatMomentTime

class TimeBinder(private val view: View) : (String) -> Unit {
	override fun invoke(value: String) {
		if (value.isEmpty()) {
			view.findViewById<TextView>(ViewIds.time).visibility = View.GONE;
		} else {
			view.findViewById<TextView>(ViewIds.time).visibility = View.VISIBLE;
			view.findViewById<TextView>(ViewIds.time).text = value.formatMomentTime();
		}
	}
}
