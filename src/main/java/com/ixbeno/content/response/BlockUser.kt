/*
 * Holds one blocked-user record from a reply, with every field kept as a string, and turns it into
 * the list item model that shows that user.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent
import com.ixbeno.items.block.ItemBlockUserViewModel
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.utils.enums.VerifyType

/**
 * The fields marked override fill the SimpleUser contract; gender and add_time are kept but never
 * passed into the view model.
 */
data class BlockUser(
        override val user_id: String,
        override val avatar: String,
        override val realname: String,
        val gender: String,
        val add_time: String,
        override val type: String) : BaseContent(), SimpleUser {

    /**
     * The reply says nothing of VIP, base info or verification, so none is shown.
     */
    fun viewModel(): ItemBlockUserViewModel {

        // realname fills the username slot, and isDaddy() is the only value here that is worked
        // out rather than fixed.
        return ItemBlockUserViewModel(
                ItemSimpleUserModel(
                        id = user_id,
                        avatar = avatar,
                        username = realname,
                        isDaddy = isDaddy(),
                        isVip = false,
                        baseInfo = "",
                        remark = "",
                        verifyType = VerifyType.NONE
                )
        )
    }
}
