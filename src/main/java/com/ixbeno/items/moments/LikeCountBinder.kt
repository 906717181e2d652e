/*
 * Writes a like count into the like-count text view as plain decimal text.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds

class LikeCountBinder(private val view: View) : (Int) -> Unit {
	override fun invoke(value: Int) {
		view.findViewById<TextView>(ViewIds.likeCount).text = value.toString();
	}
}
