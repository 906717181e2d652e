/*
 * Writes a greeting-words string unchanged into its TextView on the EditProfileActivity.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

/**
 * 打招呼
 */
private class GreetingWordsTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.greetingWordsText).text = p1
    }
}
