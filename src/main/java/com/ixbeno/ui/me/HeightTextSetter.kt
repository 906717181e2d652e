/*
 * Shows the height string in its text view exactly as given, with no translation.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

class HeightTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(info: String) {
        activity.findViewById<TextView>(ViewIds.heightTextId).text = info

    }

}
