/*
 * Shows an ethnicity value, translated for display, in its text view.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.utils.Translator
import com.sudy.dating.R

class EthnicityTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(info: String) {
        // The view is found through the R.id resource rather than a ViewIds constant.
        activity.findViewById<TextView>(R.id.ethnicityTextId).text = Translator.translateEthnicity(info)

    }

}
