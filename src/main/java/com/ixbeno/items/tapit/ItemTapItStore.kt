package com.ixbeno.items.tapit

import com.adgvcxz.f_2
import com.adgvcxz.i_2
import com.adgvcxz.recyclerviewmodel.h_2
import com.torririx.base.util.ex.toObservable
import com.ixbeno.utils.SetDx
import io.reactivex.Observable

class ItemTapItStore(private val initModel: ItemTapItModel) : h_2<ItemTapItModel>() {

    override fun i(): ItemTapItModel {
        return initModel
    }

    /**
     * ChangeCover is passed through unchanged as its own mutation. Every other event goes to
     * super.
     */
    override fun c(event: f_2): Observable<i_2> {
        return when (event) {
            is ChangeCover -> event.toObservable()
            else -> super.c(event)
        }
    }

    override fun transformMutation(mutation: Observable<i_2>): Observable<i_2> {
        super.transformMutation(mutation)
        // The result of super.transformMutation is not returned. SetDx and ChangeCover from
        // toObservable() are merged with this store's own mutations.
        return Observable.merge(
            mutation,
            SetDx::class.java.toObservable(),
            ChangeCover::class.java.toObservable(),
        )
    }

    override fun d(model: ItemTapItModel, mutation: i_2): ItemTapItModel {
        when (mutation) {
            is SetDx -> {
                // These mutations carry a userId, so only the item whose id matches applies them.
                // Any other item returns the model unchanged.
                if (mutation.userId == h().id) {
                    model.dx = mutation.dx
                }
            }
            is ChangeCover -> {
                if (mutation.userId == h().id) {
                    model.cover = mutation.cover
                    model.currentCoverIndex = h().images.indexOf(mutation.cover)
                }
            }
        }
        super.d(model, mutation)
        return model
    }
}
