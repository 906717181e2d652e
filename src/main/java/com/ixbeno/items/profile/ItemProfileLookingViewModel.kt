package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The "looking for" row of a profile; an empty value hides the row.
 */
class ItemProfileLookingViewModel(detail: UserDetail) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(R.mipmap.ic_profile_detail_looking, Translator.translateLookingFor(detail.looking_for))
}
