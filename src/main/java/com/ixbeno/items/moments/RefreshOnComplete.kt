/*
 * Action that marks the given MomentsStoryViewModel as needing refresh.
 */
package com.ixbeno.items.moments

import io.reactivex.functions.Action

class RefreshOnComplete(private val model: MomentsStoryViewModel) : Action {
    override fun run() {
        model.setNeedsRefresh(true)
    }
}
