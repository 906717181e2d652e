/*
 * Drives a selectable user row for sending a Sugar. A matching SendSugarSuccess event, or any
 * PushRouter event, becomes FlagHolder2(false) and is merged with the row's own mutations. scan
 * then copies each FlagHolder2's enabled value into isSelected, so both kinds of event clear the
 * selection.
 */
package com.ixbeno.items.common

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Sugar
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.PushRouter
import com.ixbeno.utils.SendSugarSuccess
import io.reactivex.Observable

class SugarUserViewModel(userId: String, username: String, isMale: Boolean, sugar: Sugar, selected: Boolean) : RecyclerItemViewModel<SimpleUserModel>() {

    /**
     * Arguments are passed in a different order than the constructor's: sugar comes before isMale.
     */
    override val initModel: SimpleUserModel = SimpleUserModel(userId, username, sugar, isMale, selected)

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // A send success clears the selection only when is_datum_sugar is "1" and both sugar_id
        // and userId equal this row's current model.
        return Observable.merge(Observable.merge(SendSugarSuccess::class.java.toObservable().filter { it.sugar.is_datum_sugar == "1" && it.sugar.sugar_id == currentModel().sugar.sugar_id && it.userId == currentModel().userId }, PushRouter::class.java.toObservable()).map(EnableMapper.instance), mutation)
    }

    override fun scan(model: SimpleUserModel, mutation: IMutation): SimpleUserModel {
        // A FlagHolder2 from the row's own mutations can also set the selection to true.
        if (mutation is FlagHolder2) {
            model.isSelected = mutation.enabled
        }
        super.scan(model, mutation)
        return model
    }

    /**
     * Ignores its input and always returns a new FlagHolder2(false). Every row shares the one
     * instance.
     */
    private class EnableMapper : io.reactivex.functions.Function<Any, FlagHolder2> {
        companion object {
            val instance = EnableMapper()
        }

        override fun apply(t: Any): FlagHolder2 {
            return FlagHolder2(false)
        }
    }
}
