package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The family and lifestyle row of a profile: living status, children, smoking and drinking.
 */
class ItemProfileFamilyViewModel(detail: UserDetail) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(
        R.mipmap.ic_profile_detail_family,
        listOf(
            Translator.translateLiveStatus(detail.live_status),
            Translator.translateChildrenCount(detail.children_count),
            Translator.translateSmoking(detail.smoking),
            Translator.translateDrinking(detail.drinking)
        ).filter { it.isNotEmpty() }.joinToString(" · ")
    )
}
