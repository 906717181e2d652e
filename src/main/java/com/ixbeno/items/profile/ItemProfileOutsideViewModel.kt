package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The appearance row of a profile: height, body type, ethnicity, eye and hair colour.
 */
class ItemProfileOutsideViewModel(detail: UserDetail) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(
        R.mipmap.ic_profile_detail_outside,
        listOf(
            detail.height,
            Translator.translateBodyType(detail.body_type),
            Translator.translateEthnicity(detail.ethnicity),
            Translator.translateEyeColor(detail.eye_color),
            Translator.translateHairColor(detail.hair_color)
        ).filter { it.isNotEmpty() }.joinToString(" · ")
    )
}
