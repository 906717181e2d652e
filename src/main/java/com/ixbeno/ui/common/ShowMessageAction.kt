/*
 * Gets a permission order for this user from MessageManager, then has the activity check it with
 * code 1, using SendMessageAction as the follow-up.
 */
package com.ixbeno.ui.common

import com.ixbeno.utils.MessageManager

class ShowMessageAction(private val activity: UserProfileActivity) : () -> Unit {
    override fun invoke() {
        val order = MessageManager.checkPermission(activity.userId, PermissionFalseFilter)
        activity.callCheckPermission(order, 1, SendMessageAction(activity))
    }
}
