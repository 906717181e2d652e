/*
 * Shows a raw drinking value in its TextView, translated via Translator.translateDrinking since
 * DrinkingGetter returns it untranslated.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

/**
 * 喝酒
 */
private class DrinkingTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.drinkingText).text = Translator.translateDrinking(p1)
    }
}
