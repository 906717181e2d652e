/*
 * Keeps a profile's sugar count row in step with sends. The initial model holds the user id,
 * whether sugar_increase_last_three_days is "1", and sugar_count parsed as an Int (0 when it does
 * not parse). Each SendSugarSuccess bus event for this user is passed to the data source's action
 * and becomes two mutations in order: SetIntValue with the new count, then FlagHolder2. scan
 * applies these to the one model, storing the count and setting showIncrease.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IMutation
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.SendSugarSuccess
import com.ixbeno.utils.SetIntValue
import io.reactivex.Observable

class ProfileSugarViewModel(user: UserProfile, detail: UserDetail) :
        ItemProfileSugarViewModel(detail) {

    override val initModel: ProfileSugarModel = ProfileSugarModel(user.user_id,
            detail.sugar_increase_last_three_days == "1",
            detail.sugar_count.toIntOrNull() ?: 0)

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        val obs = Observable.merge(mutation,
                RxBusUtils.toObservable(SendSugarSuccess::class.java)
                        .filter { it.userId == currentModel().userId }
                        .doOnNext {
                            // The matching event reaches the data source's action before any count
                            // mutation is emitted.
                            getDataSource().action.onNext(it)
                        }
                        .flatMap {
                            // concat keeps SetIntValue ahead of FlagHolder2. The new count is
                            // equal_to_datum_num plus the current count, using 1 when that field
                            // does not parse. For example, a count of 4 with "3" gives 7, and a
                            // count of 4 with "" gives 5.
                            Observable.concat(
                                    SetIntValue(
                                                    (it.sugar.equal_to_datum_num.toIntOrNull()
                                                            ?: 1)
                                                            + currentModel().count).toObservable(),
                                    FlagHolder2(true).toObservable())
                        })
        super.transformMutation(obs)
        return obs
    }

    /**
     * Turns each sugar_detail entry into a (sugar_id, sugar_num) pair, in the same order.
     */
    override fun fetchSugars(detail: UserDetail): List<Pair<String, String>> {
        return detail.sugar_detail.map {
            it.sugar_id to it.sugar_num
        }
    }


    /**
     * Updates the model in place, then lets the base scan see the same mutation.
     */
    override fun scan(model: ProfileSugarModel, mutation: IMutation): ProfileSugarModel {

        when (mutation) {
            is SetIntValue -> {
                model.count = mutation.value
            }
            is FlagHolder2 -> {
                model.showIncrease = true
            }
        }
        super.scan(model, mutation)
        return model
    }
}
