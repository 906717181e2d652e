/*
 * Writes a given string unchanged into the birthday TextView of the EditProfileActivity.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

private class BirthdayTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.birthdayText).text = p1
    }
}
