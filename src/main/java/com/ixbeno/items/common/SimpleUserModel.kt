/*
 * Flattens a Sugar response into display fields. Defaults are computed in order, so price depends
 * on isDatum and coins.
 */
package com.ixbeno.items.common

import com.adgvcxz.IModel
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.Sugar

class SimpleUserModel(
        val userId: String,
        val username: String,
        val sugar: Sugar,
        val isMale: Boolean,
        var isSelected: Boolean,
        val id: String = sugar.sugar_id,
        val number: String = sugar.equal_to_datum_num,
        val subject: String = sugar.sugar_subject,
        val image: String = sugar.sugar_big_pic,
        val isDatum: Boolean = sugar.is_datum_sugar == "1",
        val coins: Int = sugar.equal_to_coin_num.toIntOrNull() ?: 1,
        val price: String = if (isDatum) ResourceUtils.getString(R.string.free) else "$coins ${ResourceUtils.getString(R.string.coins)}"
) : IModel
