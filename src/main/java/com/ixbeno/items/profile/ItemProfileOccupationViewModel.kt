package com.ixbeno.items.profile

import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The work row of a profile: occupation, education and net assets.
 */
class ItemProfileOccupationViewModel(user: UserProfile) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(
        R.mipmap.ic_profile_detail_occupation,
        listOf(user.occupation, Translator.translateEducation(user.education), Translator.translateNetAssets(user.net_assets))
            .filter { it.isNotEmpty() }.joinToString(" · ")
    )
}
