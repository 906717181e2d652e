package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.extensions.formatNearbyTime

/**
 * The base info row of a profile: "age / city" and how long ago the user was online.
 */
class ItemProfileBaseInfoViewModel(user: UserProfile, detail: UserDetail) :
    RecyclerItemViewModel<ItemProfileBaseInfoModel>() {

    override val initModel = ItemProfileBaseInfoModel(
        listOf(user.age, user.city()).filter { it.isNotEmpty() }.joinToString(" / "),
        detail.last_login_time.takeIf { it.toLongOrNull() != null }?.formatNearbyTime() ?: ""
    )
}
