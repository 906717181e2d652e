/*
 * Sets a user's avatar to the URL of the first image in the given list.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.response.ImageUrl
import com.ixbeno.content.response.User

class SetAvatarFromImages(private val newValue: List<ImageUrl>) : (User) -> Unit {
    override fun invoke(user: User) {
        user.avatar = newValue.first().image_url
    }
}
