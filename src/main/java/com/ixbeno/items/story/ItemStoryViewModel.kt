/*
 * Keeps each story item's like flag in step with ToggleLikeStory events from a shared bus.
 * transformMutation merges the bus stream into the item's mutations. scan then applies those
 * events before the base scan runs.
 */
package com.ixbeno.items.story

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.ToggleLikeStory
import io.reactivex.Observable

class ItemStoryViewModel(override val initModel: ItemStoryModel) : RecyclerItemViewModel<ItemStoryModel>() {
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        val toggleLike = RxBusUtils.toObservable(ToggleLikeStory::class.java)
        return Observable.merge(super.transformMutation(mutation), toggleLike)
    }


    override fun scan(model: ItemStoryModel, mutation: IMutation): ItemStoryModel {
        when (mutation) {
            is ToggleLikeStory -> {
                // Every item receives every toggle event, so an event for story 7 changes only the
                // item whose storyId is 7.
                if (model.storyId == mutation.storyId) {
                    model.isLike = mutation.isLike
                }
            }
            else -> {}
        }
        return super.scan(model, mutation)
    }
}
