/*
 * Writes an education-or-assets string into its TextView, swapping in the no_disclosure resource
 * when isUndisclosed() flags the value.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.isUndisclosed

/**
 * 教育或收入
 */
private class EducationOrAssetsTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        // Other values are shown as passed; no translation happens here.
        activity.findViewById<TextView>(ViewIds.educationOrAssetsText).text =
                if (p1.isUndisclosed()) ResourceUtils.getString(R.string.no_disclosure) else p1
    }
}
