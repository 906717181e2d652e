/*
 * Supplies the profile sugar item with send-side data. It builds one fixed ProfileSugarModel from
 * the user and detail, and maps each sugar_send_detail entry to a (sugar_id, sugar_num) pair.
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile

class SugarSendViewModel(user: UserProfile, detail: UserDetail) : ItemProfileSugarViewModel(detail) {

    /**
     * The flag is true only for the exact string "1". A cost_coins_count that is not an integer
     * falls back to 0, so "12" gives 12 and "12a" gives 0.
     */
    private val sugarSendInfo: ProfileSugarModel = ProfileSugarModel(user.user_id, //sendId 有可能是当前用户自己
            detail.sugar_send_last_three_days == "1",
            detail.cost_coins_count.toIntOrNull() ?: 0)

    override fun fetchSugars(detail: UserDetail): List<Pair<String, String>> {
        // Keeps the order in which sugar_send_detail lists the entries.
        return detail.sugar_send_detail.map { it.sugar_id to it.sugar_num }
    }

    override val initModel: ProfileSugarModel get() {
        return sugarSendInfo
    }

}
