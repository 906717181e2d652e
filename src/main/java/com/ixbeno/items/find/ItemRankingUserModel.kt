/*
 * Immutable data for one ranked user entry; ItemWeeklyUserModel holds two of these.
 */
package com.ixbeno.items.find

import com.adgvcxz.IModel
import com.ixbeno.utils.enums.VerifyType

data class ItemRankingUserModel constructor(
        val avatar: String,
        val userName: String,
        val userId: String,
        val ranking: String,
        val isVip: Boolean,
        val verifyType: VerifyType,
        val number: String) : IModel {
}
