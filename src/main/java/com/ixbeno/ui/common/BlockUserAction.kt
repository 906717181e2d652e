/*
 * Positive-button callback that sends a block request for the profile's user and ignores the
 * dialog it is given.
 */
package com.ixbeno.ui.common

import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.ixbeno.network.request.account.BlockUserRequest

class BlockUserAction(private val activity: UserProfileActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // The subscription is added to the activity's disposables, so it is disposed along with
        // them.
        BlockUserRequest(activity.userId).request().subscribe().addTo(activity.disposables)
    }
}
