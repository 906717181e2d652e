/*
 * Binds a comment count to the row by writing the count text and showing the view-all label only
 * when there are more than three comments.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds

class CommentAllBinder(private val view: View) : (Int) -> Unit {
	override fun invoke(value: Int) {
		// For example, 4 shows the label, while 3 or fewer hides it.
		view.findViewById<TextView>(ViewIds.commentAll).visibility = if (value > 3) View.VISIBLE else View.GONE;
		view.findViewById<TextView>(ViewIds.commentAll).text = java.lang.String.format(ResourceUtils.getString(R.string.view_all),
           value)
		view.findViewById<TextView>(ViewIds.commentCount).text= value.toString()
	}
}
