/*
 * Opens the gift-sending screen for the user of the first avatar item in the activity's list.
 * Nothing happens when the list has no such item.
 */
package com.ixbeno.ui.common

import com.ixbeno.items.profile.ItemProfileAvatarModel
import com.ixbeno.items.profile.ItemProfileAvatarPresenter

class OpenGiftAction(private val activity: UserProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.items.filterIsInstance<ItemProfileAvatarPresenter>().firstOrNull()?.apply {
            // A sex code of "1" becomes the boolean flag passed on. model.first must be non-null,
            // or the call throws.
            SendGiftActivity.start(
                activity, (currentModel() as ItemProfileAvatarModel).userId,
                activity.model.first!!.sex == "1", activity.model.first!!.realname
            )
        }
    }
}
