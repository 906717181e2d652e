/*
 * Writes the value unchanged into the username text view, with no visibility handling.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds

class UsernameBinder(private val view: View) : (String) -> Unit {
	override fun invoke(value: String) {
		view.findViewById<TextView>(ViewIds.username).text = value
	}
}
