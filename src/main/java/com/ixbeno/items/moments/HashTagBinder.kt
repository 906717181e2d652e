/*
 * Sets the hash tag TextView's text, and hides the view when the tag is empty once a leading '#'
 * is removed.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds

class HashTagBinder(
    private val thisRun: View
) : Function1<String, Unit> {
    override fun invoke(hashTag: String) {
        // For example, "#" or "" gives GONE, and "#fun" gives VISIBLE.
        thisRun.findViewById<TextView>(ViewIds.hashTag).visibility = if (hashTag.removePrefix("#").isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        thisRun.findViewById<TextView>(ViewIds.hashTag).text = hashTag
    }
}
