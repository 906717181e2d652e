/*
 * Builds a message order from the basic message permission, then has the activity check it with
 * code 2, using OpenGiftAction as the follow-up.
 */
package com.ixbeno.ui.common

import com.ixbeno.UserService
import com.ixbeno.utils.MessageOrder

class ShowGiftPermissionAction(private val activity: UserProfileActivity) : () -> Unit {
    override fun invoke() {
        val permission = UserService.basicMessagePermission
        val order = MessageOrder(permission.canChat, permission, emptyList(), false)
        activity.callCheckPermission(order, 2, OpenGiftAction(activity))
    }
}
