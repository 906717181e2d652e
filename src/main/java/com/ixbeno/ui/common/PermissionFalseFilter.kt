package com.ixbeno.ui.common

import com.ixbeno.utils.enums.MessagePermission

object PermissionFalseFilter : (MessagePermission) -> Boolean {
    /**
     * Rejects every permission it is given.
     */
    override fun invoke(it: MessagePermission) = false
}
