package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.UserProfile

/**
 * The location row of a profile: city, state and country, the empty ones left out.
 */
class ItemProfileLocationViewModel(user: UserProfile) : RecyclerItemViewModel<ProfileLocationModel>() {

    override val initModel =
        ProfileLocationModel(listOf(user.city, user.state, user.country).filter { it.isNotEmpty() }.distinct().joinToString(", "))
}
