package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The "seeking" row of a profile: relationship status and the ideal first date.
 */
class ItemProfileSeekingViewModel(user: UserProfile, detail: UserDetail) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(
        R.mipmap.ic_profile_detail_seeking,
        listOf(Translator.translateRelationship(detail.relationship), detail.ideal_date).filter { it.isNotEmpty() }.joinToString(" · ")
    )
}
