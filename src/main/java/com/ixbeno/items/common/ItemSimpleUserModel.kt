/*
 * A user row's data: read-only profile fields plus a mutable isUnLock flag, true by default, that
 * item view models change in place.
 */
package com.ixbeno.items.common

import com.adgvcxz.IModel
import com.ixbeno.utils.enums.VerifyType

data class ItemSimpleUserModel(val id: String, val username: String, val avatar: String, val isDaddy: Boolean, val isVip: Boolean,
                               val baseInfo: String, val remark: String, val verifyType: VerifyType, var isUnLock: Boolean = true) : IModel
