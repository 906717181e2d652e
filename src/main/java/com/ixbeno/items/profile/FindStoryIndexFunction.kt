/*
 * Reacts to a delete event by reading the recycler's current item list, pairing each index with
 * whether that item is a story whose id equals the event's storyId, and collecting the matching
 * indices into one RemoveData mutation. Items that are not ItemStoryModel never match.
 */
package com.ixbeno.items.profile

import com.ixbeno.items.story.storyId
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.toObservable
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.utils.DeleteStory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Maps a deleted story to the positions of its items, emitting nothing when none match.
 */
class FindStoryIndexFunction(private val mViewModel: BaseRecyclerViewModel<*>) :
    Function<Any, ObservableSource<IMutation>> {
    override fun apply(t: Any): ObservableSource<IMutation> {
        // The cast assumes the view model's current model is a RecyclerModel. Example: items
        // [story A, header, story B], deleting B, gives pairs (0,false), (1,false), (2,true), then
        // indices [2], then RemoveData([2]).
        return (mViewModel.currentModel() as com.adgvcxz.recyclerviewmodel.RecyclerModel).items.map { it.currentModel() }
            .mapIndexed { index, recyclerItemViewModel ->
                index to if (recyclerItemViewModel is ItemStoryModel) recyclerItemViewModel.getStoryId() == (t as DeleteStory).storyId else false
            }.filter { (_, f) -> f }
            .map { (i, _) ->
                i
            }.let {
                // With no match, an empty Observable is returned, so no mutation reaches the list
                // at all rather than a RemoveData with no indices.
                if (it.isEmpty()) Observable.empty() else RemoveData(it).toObservable()
            }
    }
}
