/*
 * Supplies the intro text row for a profile. The user's signature is shown only when it differs
 * from the greeting words, and an identical signature gives an empty item.
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile

class ProfileIntroModel(user: UserProfile, detail: UserDetail) :
    ProfileNormalInfoViewModel() {
    private val intro: ProfileNormalInfoItem = ProfileNormalInfoItem(
        if (user.signature != detail.greeting_words) {
            user.signature
        } else {
            ""
        }
    )

    override val initModel: ProfileNormalInfoItem get() = intro
}
