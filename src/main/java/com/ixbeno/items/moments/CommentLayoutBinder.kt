package com.ixbeno.items.moments

import android.view.View
import android.widget.LinearLayout
import com.ixbeno.ViewIds

class CommentLayoutBinder(private val view: View) : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {
		// With no comments the whole layout is hidden with GONE, collapsing its space.
		view.findViewById<LinearLayout>(ViewIds.commentLayout).visibility = if (value) View.VISIBLE else View.GONE
	}
}
