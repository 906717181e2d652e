/*
 * Maps a user-updated event to the updated user's user_id.
 */
package com.ixbeno.ui.common

import com.ixbeno.utils.UserUpdated
import io.reactivex.functions.Function

object UserIdExtractor : Function<UserUpdated, String> {
    override fun apply(it: UserUpdated) = it.user.user_id
}
