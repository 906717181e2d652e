/*
 * Maps a DeleteStory bus event to a RemoveData mutation listing the positions of every row in the
 * given list model whose ItemStoryModel has that storyId.
 */
package com.ixbeno.items.moments

import com.ixbeno.items.story.storyId
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.utils.DeleteStory
import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class StoryDeleteIndexer(private val model: BaseRecyclerViewModel<*>)
    : Function<Any, ObservableSource<RemoveData>> {
    override fun apply(t: Any): ObservableSource<RemoveData> {
        // With rows [add item, story s1, story s2] and storyId s2, the pairs are
        // (0,false),(1,false),(2,true), so index is [2]; non-story rows never match.
        val index = (model.currentModel() as RecyclerModel).items
                .map { it.currentModel() }
                .mapIndexed { i, it ->
                    i to (it is ItemStoryModel && it.storyId == (t as DeleteStory).storyId)
                }
                .filter { it.second }
                .map { it.first }
        // An empty index completes without emitting, so nothing is removed.
        return if (index.isEmpty()) Observable.empty() else RemoveData(index).toObservable()
    }
}
