/*
 * Turns a UserTypeUpdated event into Refresh, first calling applyGender on the view model's story
 * request so the reload uses it.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.Refresh
import com.ixbeno.utils.UserTypeUpdated
import io.reactivex.functions.Function

class GenderUpdateMapper(private val model: MomentsStoryViewModel)
    : Function<UserTypeUpdated, Refresh> {
    override fun apply(t: UserTypeUpdated): Refresh {
        model.storyRequest.applyGender()
        return Refresh
    }
}
