/*
 * A (String) -> Unit callback that shows each given option, passed through Translator, in the
 * screen's option text view.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

private class ProfileOptionTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.profileOptionText).text = Translator.translate(p1)
    }
}
