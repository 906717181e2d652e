/*
 * Drives one user row. The row's own mutations are merged with global UnlockVisitor events for
 * this row's id and with every BecomeVip event, and scan sets isUnLock to true for either one.
 */
package com.ixbeno.items.common

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.UnlockVisitor
import io.reactivex.Observable

class ItemSimpleUserViewModel(initModel: ItemSimpleUserModel) : RecyclerItemViewModel<ItemSimpleUserModel>() {

    override val initModel: ItemSimpleUserModel = initModel

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // The id filter reads currentModel() as each event arrives, so it compares against the
        // row's current id.
        return Observable.merge(mutation, UnlockVisitor::class.java.toObservable().filter { it.userId == currentModel().id }, BecomeVip::class.java.toObservable())
    }

    override fun scan(model: ItemSimpleUserModel, mutation: IMutation): ItemSimpleUserModel {
        // The model is changed in place and the same instance is returned. super.scan runs after
        // the flag is set, so it sees the new value.
        if (mutation is UnlockVisitor) {
            model.isUnLock = true
        } else if (mutation is BecomeVip) {
            model.isUnLock = true
        }
        super.scan(model, mutation)
        return model
    }
}
