/*
 * Shows a looking-for value in its text view, remapping some raw values to others before
 * translation.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

class InterestTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {

    override fun invoke(value: String) {
        // Both "Whatever Excites Me" and an empty string become "Anything interesting", and
        // "Discreet Affair" becomes "Long-term Relationship"; every other value is translated
        // unchanged.
        when (value) {
            "Whatever Excites Me" ->
                activity.findViewById<TextView>(ViewIds.lookingForTextId).text = Translator.translateLookingFor("Anything interesting")
            "" -> activity.findViewById<TextView>(ViewIds.lookingForTextId).text = Translator.translateLookingFor("Anything interesting")
            "Discreet Affair" ->
                activity.findViewById<TextView>(ViewIds.lookingForTextId).text = Translator.translateLookingFor("Long-term Relationship")
            else -> activity.findViewById<TextView>(ViewIds.lookingForTextId).text = Translator.translateLookingFor(value)
        }
    }
}
