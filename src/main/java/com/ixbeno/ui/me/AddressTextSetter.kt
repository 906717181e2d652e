/*
 * Shows a formatted address in the profile screen's address view.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.ixbeno.ViewIds

class AddressTextSetter(private val activity: EditProfileActivity) : (List<String>) -> Unit {
    override fun invoke(info: List<String>) {
        // The list must hold at least three entries, or indexing throws.
        activity.findViewById<TextView>(ViewIds.addressTextId).text = activity.getAddress(info[0], info[1], info[2])

    }

}
