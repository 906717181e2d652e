/*
 * Shows the orientation label that matches a sex filter code, choosing it by whether the current
 * user is male.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds

class SexTextSetter(private val activity: EditProfileActivity) : (String) -> Unit {
    override fun invoke(value: String) {
        var myValue = value

        // An empty or "0" code is treated as "1", which shows bisexual.
        if (myValue.isEmpty() || myValue == "0")
            myValue = "1"
        if (myValue == "1")
            activity.findViewById<TextView>(ViewIds.interestedTextId).setText(R.string.bisexual)
        else if (myValue == "2") {
            if (UserService.isMale)
                activity.findViewById<TextView>(ViewIds.interestedTextId).setText(R.string.gay)
            else
                activity.findViewById<TextView>(ViewIds.interestedTextId).setText(R.string.straight)
        } else {
            if (UserService.isMale)
                activity.findViewById<TextView>(ViewIds.interestedTextId).setText(R.string.straight)
            else
                activity.findViewById<TextView>(ViewIds.interestedTextId).setText(R.string.gay)
        }
    }

}
