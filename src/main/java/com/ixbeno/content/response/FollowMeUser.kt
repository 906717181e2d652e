/*
 * Holds one user record with every field kept as a string and turns it into a list-item view
 * model; flag fields are matched against fixed string codes.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserViewModel
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.formatChatTime

data class FollowMeUser(
    override val avatar: String,
    override val type: String,
    override val realname: String,
    val is_vip: String,
    val net_assets: String,
    override val user_id: String,
    val verify_type: String,
    val is_verify: String,
    val education: String,
    val create_time: String,
    override val birthday: String,
    override val birthday_timestamp: String
) : BaseContent(), SimpleUser, UserBirthday {
    /**
     * Builds the item: type "d" shows age then net assets, and any other type shows age then
     * translated education; isVip is true only for exactly "1".
     */
    fun viewModel() = ItemSimpleUserViewModel(
        ItemSimpleUserModel(
            id = user_id,
            username = realname,
            avatar = avatar,
            isDaddy = isDaddy(),
            isVip = is_vip == "1",
            baseInfo = if (type == "d") "${age()} / ${net_assets}"
            else "${age()} / ${Translator.translateEducation(education)}",
            remark = create_time.formatChatTime(),
            verifyType = if (is_verify == "2") {
                // Only is_verify "2" gives a badge; then "daddy_income" gives INCOME, and any
                // other verify_type, even an empty one, gives BEAUTY.
                if (verify_type == "daddy_income") VerifyType.INCOME
                else VerifyType.BEAUTY
            } else VerifyType.NONE
        )
    )
}
