/*
 * Writes an ideal-date string unchanged into its TextView on the EditProfileActivity.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

/**
 * 理想约会
 */
private class IdealDateTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.idealDateText).text = p1
    }
}
