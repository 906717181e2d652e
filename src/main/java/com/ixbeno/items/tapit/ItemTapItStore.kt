/*
 * Item view model for one tap-it card. It merges the incoming mutation stream with streams built
 * from the SetDx and ChangeCover classes, so it also receives mutations that are not sent to this
 * item. scan() then applies only those whose userId equals this card's model id.
 */
package com.ixbeno.items.tapit

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.utils.SetDx
import io.reactivex.Observable

class ItemTapItStore(override val initModel: ItemTapItModel) : RecyclerItemViewModel<ItemTapItModel>() {


    /**
     * A ChangeCover event becomes its own mutation, because the class implements both interfaces;
     * every other event goes to the base class.
     */
    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is ChangeCover -> event.toObservable()
            else -> super.mutate(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        return Observable.merge(
            mutation,
            SetDx::class.java.toObservable(),
            ChangeCover::class.java.toObservable(),
        )
    }

    /**
     * Returns the same model object it was given. Mutations for other cards, or of other types,
     * leave the fields untouched.
     */
    override fun scan(model: ItemTapItModel, mutation: IMutation): ItemTapItModel {
        when (mutation) {
            is SetDx -> {
                if (mutation.userId == currentModel().id) {
                    model.dx = mutation.dx
                }
            }
            is ChangeCover -> {
                if (mutation.userId == currentModel().id) {
                    model.cover = mutation.cover
                    // Finds the new cover's position in images. For example, with images [a, b, c]
                    // and cover b the index becomes 1, and a cover not in the list gives -1.
                    model.currentCoverIndex = currentModel().images.indexOf(mutation.cover)
                }
            }
        }
        // The base class sees every mutation after the card-specific fields have been updated.
        super.scan(model, mutation)
        return model
    }
}
