package com.ixbeno.ui.me

import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import io.reactivex.v.g_2
import kotlin.Pair

object ProfileListConsumer : g_2<List<Pair<UserProfile, UserDetail>>, Unit> {
    /**
     * Ignores the loaded list entirely; each call just completes with Unit.
     */
    override fun apply(it: List<Pair<UserProfile, UserDetail>>) {
        // Discards the loaded list and emits Unit.
    }

}
