/*
 * Converts a sugar record, whose flags, counts and times all arrive as strings, into the view
 * model for a list item.
 */
package com.ixbeno.content.response

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.BaseContent
import com.ixbeno.items.sugar.ItemSugarModel
import com.ixbeno.items.sugar.ItemSugarViewModel
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.formatChatTime

data class SugarModel(
    val sent_sugar_id: String,
    val target_user_name: String,
    val target_user_avatar: String,
    val target_user_id: String,
    val target_user_sex: String,
    val is_verify: String,
    val is_vip: String,
    val net_assets: String,
    val verify_type: String,
    val sugar_count: String,
    val is_readed: String,
    val create_time: String
) : BaseContent() {

    fun toViewModel(): ItemSugarViewModel {
        // The sugar text is the localized label, a space, then the raw count; VIP is set only when
        // is_vip equals "1".
        return ItemSugarViewModel(ItemSugarModel(
            sugarId = sent_sugar_id,
            avatar = target_user_avatar,
            username = target_user_name,
            sugar = ResourceUtils.getString(R.string.sugars) + " $sugar_count",
            time = create_time.formatChatTime(),
            isVip = is_vip == "1",
            verifyType = when {
                // Any is_verify other than "2", empty included, gives NONE whatever verify_type
                // holds.
                is_verify != "2" -> VerifyType.NONE
                // With is_verify "2", only "daddy_income" gives INCOME; every other verify_type
                // falls to BEAUTY.
                verify_type == "daddy_income" -> VerifyType.INCOME
                else -> VerifyType.BEAUTY
            },
            userId = target_user_id
        ))
    }
}
