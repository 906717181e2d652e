/*
 * Shows a raw live_status value in its TextView, translated via Translator.translateLiveStatus
 * since LiveStatusGetter returns it untranslated.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator

/**
 * 生活状态
 */
private class LiveStatusTextSetter(
        private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        activity.findViewById<TextView>(ViewIds.liveStatusText).text = Translator.translateLiveStatus(p1)
    }
}
