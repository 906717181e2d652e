package com.ixbeno.ui.common

import com.torririx.base.util.ex.post
import com.ixbeno.content.response.Success
import com.ixbeno.utils.ProfileVideoDeleted
import io.reactivex.functions.Consumer

/**
 * Posts ProfileVideoDeleted first, then finishes the activity it holds.
 */
class DeleteResultConsumer(private val activity: VideoPlayActivity) : Consumer<Success> {
    override fun accept(t: Success) {
        ProfileVideoDeleted.post()
        activity.finish()
    }
}
