/*
 * Join-date row that starts blank and reacts to ShowRegisterDate events. It fills in the user
 * detail's raw regist_date when show is true and clears it otherwise. The events are merged into
 * the mutation stream, and scan updates the same model instance.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.ShowRegisterDate
import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable

class ProfileJoinDateViewModel(private val detail: UserDetail) : RecyclerItemViewModel<ProfileJoinDateModel>() {

    /**
     * Starts as an empty string, so the row stays blank until a show event arrives.
     */
    private val dateModel = ProfileJoinDateModel("")

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Only the merged stream below is returned; the base call's result is not used.
        super.transformMutation(mutation)
        return Observable.merge(mutation, ShowRegisterDate::class.java.toObservable())
    }

    override val initModel: ProfileJoinDateModel
        get() = dateModel

    override fun scan(model: ProfileJoinDateModel, mutation: IMutation): ProfileJoinDateModel {
        when (mutation) {
            is ShowRegisterDate -> {
                // The date is copied unformatted, unlike the register-date row, which formats it.
                model.date = if (mutation.show) detail.regist_date else ""
            }
        }
        super.scan(model, mutation)
        // The model is mutated in place and the same instance is returned.
        return model
    }
}
