/*
 * Builds the contact row of a profile list and keeps its ProfileUserModel current. The model is
 * created once from a UserProfile and a UserDetail. transformMutation adds SingletonThree bus
 * events to the item's own mutations, each one arriving as FlagHolder2(true). scan then sets
 * isHidden or isPremium on that same model object and returns it.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.SetShowContactInfoDialog
import com.ixbeno.utils.SingletonThree
import io.reactivex.Observable

class ProfileContactViewModel(user: UserProfile, detail: UserDetail) :
        RecyclerItemViewModel<ProfileUserModel>() {

    /**
     * The arguments are positional, so their order must match ProfileUserModel's constructor.
     * is_verify yields true only for the string "2", and can_view_contact_info only for "1". When
     * user.isDaddy() is true, the contact list is empty.
     */
    private val contactModel = ProfileUserModel(
            user.user_id,
            user.realname,
            !user.isDaddy(),
            user.isVip,
            user.is_verify == "2",
            detail.can_view_contact_info == "1",
            false,
            if (user.isDaddy()) emptyList() else detail.contact_info)

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {

        // Every SingletonThree event posted on RxBusUtils is mapped to FlagHolder2(true), which
        // scan turns into isHidden = true.
        return Observable.merge(mutation, RxBusUtils.toObservable(SingletonThree::class.java).map {
            FlagHolder2(true)
        })
    }

    override val initModel: ProfileUserModel get() {
        return contactModel
    }

    /**
     * Changes the given model in place rather than building a new one, then hands the same
     * mutation to the base scan.
     */
    override fun scan(model: ProfileUserModel, mutation: IMutation): ProfileUserModel {
        when (mutation) {
            is FlagHolder2 -> {
                model.isHidden = true
            }
            is SetShowContactInfoDialog -> {
                // The dialog flag's show value is stored in isPremium.
                model.isPremium = mutation.show
            }
        }
        super.scan(model, mutation)
        return model
    }
}
