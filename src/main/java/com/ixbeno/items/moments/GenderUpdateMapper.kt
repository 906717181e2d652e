package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.Refresh
import com.ixbeno.utils.ProfileHelper
import io.reactivex.functions.Function

class GenderUpdateMapper(private val model: MomentsStoryViewModel)
    : Function<ProfileHelper, Refresh> {
    override fun apply(t: ProfileHelper): Refresh {
        // Filters change before Refresh is emitted, so the reload sees them.
        model.storyRequest.applyGender()
        return Refresh
    }
}
