/*
 * Shows a language string in its TextView after formatting it with the activity's own
 * formatLanguages method.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

/**
 * 语言
 */
private class LanguageTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.languageText).text = activity.formatLanguages(p1)
    }
}
