/*
 * Shows the user's greeting wrapped in double quotes, so hello becomes "hello"; an empty greeting
 * stays empty, which avoids a bare pair of quotes.
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail

class ProfileGreetingViewModel(detail: UserDetail) : ProfileNormalInfoViewModel() {

    override val initModel =
        ProfileNormalInfoItem(if (detail.greeting_words.isEmpty()) "" else "\"${detail.greeting_words}\"")

}
