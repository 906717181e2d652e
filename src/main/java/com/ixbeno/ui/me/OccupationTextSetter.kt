/*
 * Writes an occupation string unchanged into its TextView on the EditProfileActivity.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

/**
 * 职业
 */
private class OccupationTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.occupationText).text = p1
    }
}
