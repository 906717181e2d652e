/*
 * Carries one user's profile fields as strings and turns them into a list-item view model through
 * viewModel(). That method builds a subtitle, formats the creation time and picks a verification
 * badge from the raw fields. It then wraps these in an ItemSimpleUserModel for the item view
 * model.
 */
package com.ixbeno.content.response

import android.annotation.SuppressLint
import com.ixbeno.content.BaseContent
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserViewModel
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.formatChatTime

@SuppressLint("ParcelCreator")
data class LikeMeUser(
    override val avatar: String,
    val sex: String,
    override val type: String,
    override val realname: String,
    val is_certified: String,
    val is_vip: String,
    val city: String,
    val occupation: String,
    val net_assets: String,
    val signature: String,
    override val user_id: String,
    val verify_type: String,
    val is_verify: String,
    val education: String,
    val longitude: String,
    val latitude: String,
    val create_time: String,
    override val birthday: String,
    override val birthday_timestamp: String
): BaseContent(), SimpleUser, UserBirthday {
    fun viewModel(): ItemSimpleUserViewModel {
        // Only the exact string "1" sets the VIP flag; empty or any other value gives false.
        val isType1 = isDaddy();
        val isVipFlag = is_vip == "1";
        var info: String = "";
        // A type of exactly "d" puts net_assets after the age, so net_assets "500" gives "<age> /
        // 500". Every other type, including an empty one, shows the translated education instead.
        if (type == "d") {
            info = "${age()} / $net_assets";
        } else {
            info = "${age()} / ${Translator.translateEducation(education)}";
        }
        val createTime = create_time.formatChatTime();
        // A badge is set only when is_verify is "2". Then verify_type "daddy_income" gives INCOME,
        // and any other verify_type, even an empty one, gives BEAUTY. All other is_verify values
        // give NONE.
        val verifyType = when (is_verify) {
            "2" -> when (verify_type) {
                "daddy_income" -> VerifyType.INCOME
                else -> VerifyType.BEAUTY
            }
            else -> VerifyType.NONE
        }
        // The id, name and avatar pass through unchanged from the response. Only the flags,
        // subtitle, time and badge are derived above.
        val model = ItemSimpleUserModel(user_id, realname, avatar, isType1, isVipFlag, info, createTime, verifyType);
        return ItemSimpleUserViewModel(model);
    }
}
