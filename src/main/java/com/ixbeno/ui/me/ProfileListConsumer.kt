package com.ixbeno.ui.me

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import io.reactivex.functions.Function
import kotlin.Pair

object ProfileListConsumer : Function<List<Pair<UserProfile, UserDetail>>, Unit> {
    /**
     * Ignores the loaded list entirely; each call just completes with Unit.
     */
    override fun apply(it: List<Pair<UserProfile, UserDetail>>) {
        // Discards the loaded list and emits Unit.
    }

}
