/*
 * Shows a hair color value in its text view after passing it through the translator for display.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

class HairColorTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {
    override fun  invoke(info: String) {
        activity.findViewById<TextView>(ViewIds.hairColorTextId).text = Translator.translateHairColor(info)

    }

}
