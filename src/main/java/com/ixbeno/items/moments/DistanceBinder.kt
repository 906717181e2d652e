/*
 * Shows the distance text formatted through formatDistance, or collapses the view with GONE when
 * the value is empty or equals the checked string.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.formatDistance

class DistanceBinder(private val view: View) : (String) -> Unit {
	override fun invoke(value: String) {
		// "999999999" is treated like a missing distance
		if (value == "999999999" || value.isEmpty()) {
			view.findViewById<TextView>(ViewIds.distance).visibility = View.GONE;
		} else {
			view.findViewById<TextView>(ViewIds.distance).visibility = View.VISIBLE;
			view.findViewById<TextView>(ViewIds.distance).text = value.formatDistance();
		}
	}
}
