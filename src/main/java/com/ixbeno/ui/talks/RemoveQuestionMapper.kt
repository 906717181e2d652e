/*
 * Turns a block-user event into a removal mutation for the recycler model. Rows are matched by the
 * author's user id rather than an answer id, and the scan is otherwise the same as in
 * RemoveAnswerMapper.
 */
package com.ixbeno.ui.talks

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.SugarTalksAnswer
import com.ixbeno.items.talks.ItemAnswerModel
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.utils.BlockUser
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

// Emits a RemoveData for the positions of the answers written by the blocked user
class RemoveQuestionMapper(private val model: BaseRecyclerViewModel<SugarTalksAnswer>) : Function<Any, ObservableSource<out IMutation>> {
    override fun apply(o: Any): ObservableSource<out IMutation> {
        // Every answer by the blocked user is removed, so one event can yield many positions. For
        // example, rows 1 and 4 by that user give RemoveData([1, 4]). Non-answer rows never match.
        val index = (model.currentModel() as RecyclerModel).items.map {
            it.currentModel()
        }.mapIndexed { i, item ->
            val matches = if (item is ItemAnswerModel) {
                item.userId == (o as BlockUser).user
            } else {
                false
            }
            i to matches
        }.filter {
            it.second
        }.map {
            it.first
        }
        // No matches means Observable.empty, which leaves the list untouched.
        return if (index.isEmpty()) {
            Observable.empty()
        } else {
            RemoveData(index).toObservable()
        }
    }
}
