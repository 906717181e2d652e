/*
 * Writes a signature string unchanged into its TextView on the EditProfileActivity.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

/**
 * 签名
 */
private class SignatureTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.signatureText).text = p1
    }
}
