/*
 * Opens a private chat with the profile's user and passes their real name. model.first must be
 * non-null.
 */
package com.ixbeno.ui.common

import com.ixbeno.utils.rong.IMUtil

class SendMessageAction(private val activity: UserProfileActivity) : () -> Unit {
    override fun invoke() {
        IMUtil.startPrivate(activity, activity.userId, activity.model.first!!.realname)
    }
}
