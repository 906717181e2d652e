/*
 * Shows the real name in its text view exactly as given, untranslated.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

class RealnameTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(info: String) {
        activity.findViewById<TextView>(ViewIds.realnameTextId).text = info

    }

}
