/*
 * Shows a raw children_count value in its EditProfileActivity TextView, translating it here
 * because ChildrenCountGetter returns the field untouched.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

/**
 * 小孩
 */
private class ChildrenCountTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.childrenCountText).text = Translator.translateChildrenCount(p1)
    }
}
