/*
 * Sets the username TextView's text, finding the view under rootView again on each call.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds

internal class UsernameTextBinder(private val rootView: View) : (String) -> Unit {
    override fun invoke(text: String) {
        rootView.findViewById<TextView>(ViewIds.username).text = text
    }
}
