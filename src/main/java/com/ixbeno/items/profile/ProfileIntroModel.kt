package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile

class ProfileIntroModel(user: UserProfile, detail: UserDetail) :
    ProfileNormalInfoViewModel() {
    private val intro: ProfileNormalInfoModel = ProfileNormalInfoModel(
        if (user.signature != detail.greeting_words) {
            user.signature
        } else {
            ""
        }
    )

    override val initModel: ProfileNormalInfoModel get() = intro
}
