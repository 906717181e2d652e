/*
 * Shows a raw smoking value in its TextView, translated via Translator.translateSmoking since
 * SmokingGetter returns it untranslated.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

/**
 * 抽烟
 */
private class SmokingTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.smokingText).text = Translator.translateSmoking(p1)
    }
}
