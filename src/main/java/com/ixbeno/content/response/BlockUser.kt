package com.ixbeno.content.response

import com.ixbeno.content.BaseContent
import com.ixbeno.items.block.ItemBlockUserViewModel
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.utils.enums.VerifyType

data class BlockUser(
        override val user_id: String,
        override val avatar: String,
        override val realname: String,
        val gender: String,
        val add_time: String,
        override val type: String) : BaseContent(), SimpleUser {

    /**
     * Only a type of exactly "1" marks the user as VIP. Every blocked user is shown as a member,
     * with empty click targets and no verify color.
     */
    fun viewModel(): ItemBlockUserViewModel {

        return ItemBlockUserViewModel(
                ItemSimpleUserModel(
                        uid = user_id,
                        avatar = avatar,
                        displayName = realname,
                        isVip = type == "1",
                        isMember = true,
                        mbClick = "",
                        vipClick = "",
                        color = VerifyType.NONE
                )
        )
    }
}
