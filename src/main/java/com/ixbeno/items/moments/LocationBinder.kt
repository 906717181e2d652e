/*
 * Shows the location text when it is non-empty; an empty string collapses the view with GONE and
 * still sets the empty text.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds

class LocationBinder(private val view: View) : (String) -> Unit {
	override fun invoke(value: String) {
		view.findViewById<TextView>(ViewIds.location).visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE;
		view.findViewById<TextView>(ViewIds.location).text = value;
	}
}
