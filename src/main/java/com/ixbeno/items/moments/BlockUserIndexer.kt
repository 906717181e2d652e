package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.utils.BlockUser
import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class BlockUserIndexer(private val model: BaseRecyclerViewModel<*>)
    : Function<Any, ObservableSource<RemoveData>> {
    override fun apply(t: Any): ObservableSource<RemoveData> {
        // Collects every position whose story belongs to the blocked user; other item types never
        // match.
        val index = (model.currentModel() as RecyclerModel).items
                .map { it.currentModel() }
                .mapIndexed { i, it ->
                    i to (it is ItemStoryModel && it.userId == (t as BlockUser).user)
                }
                .filter { it.second }
                .map { it.first }
        // No match emits nothing. One user's stories at 1 and 2 give RemoveData([1, 2]).
        return if (index.isEmpty()) Observable.empty() else RemoveData(index).toObservable()
    }
}
