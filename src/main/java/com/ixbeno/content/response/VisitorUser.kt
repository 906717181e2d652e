/*
 * Holds one visitor's profile as strings and converts it into an ItemSimpleUserViewModel, decoding
 * string flags into booleans and a VerifyType and combining age with assets or education.
 */
package com.ixbeno.content.response

import com.ixbeno.UserService
import com.ixbeno.content.BaseContent
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserViewModel
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.formatChatTime

data class VisitorUser(
        val interview_time : String,
        override val user_id : String,
        override val type: String,
        override val realname : String,
        override val avatar : String,
        val is_verify : String, // 是否已認證 1 否 2 是
        val verify_type : String, // 認證類別 daddy_income 收入證明，其他為正妹認證
        val net_assets : String, // 淨資產預估
        val education : String,
        override val birthday_timestamp: String,
        override val birthday: String,
        val is_vip : String,
        val is_unlock: String?
) :BaseContent(),SimpleUser, UserBirthday {
    fun viewModel() : ItemSimpleUserViewModel {
                val isTypeOne = isDaddy()
        val isVip = is_vip == "1"
        // Type "d" shows net assets as given, e.g. age 25 with net_assets "500" gives "25 / 500";
        // every other type shows the education passed through Translator.
        val ageAndAssets = if(type == "d") {
            "${age()} / $net_assets"
        } else {
            "${age()} / ${Translator.translate(education)}"
        }
        val chatTime = interview_time.formatChatTime()
        // Only is_verify "2" counts as verified; then "daddy_income" maps to INCOME and any other
        // verify_type maps to BEAUTY.
        val verifyType : VerifyType = if(is_verify != "2") {
            VerifyType.NONE
        } else if(verify_type == "daddy_income"){
            VerifyType.INCOME
        }else {
            VerifyType.BEAUTY
        }
        // The row is unlocked when this record says "1" or when the viewing account itself is VIP,
        // whatever is_unlock holds.
        val isUnlocked = is_unlock == "1" || UserService.isVip
        val item = ItemSimpleUserModel(
                user_id,
                realname,
                avatar,
                isTypeOne,
                isVip,
                ageAndAssets,
                chatTime,
                verifyType,
                isUnlocked)
        return ItemSimpleUserViewModel(item)
    }
}
