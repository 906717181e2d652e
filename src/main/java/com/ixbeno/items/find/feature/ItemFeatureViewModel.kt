package com.ixbeno.items.find.feature

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.response.FeatureUser
import com.ixbeno.utils.UpdateSudyBookingList
import io.reactivex.Observable

class ItemFeatureViewModel(user: FeatureUser) : RecyclerItemViewModel<ItemFeatureModel>() {

    private val featureUserId = user.user_id

    override val initModel: ItemFeatureModel

    init {
        val userId = user.user_id
        val username = user.realname
        val avatar = user.avatar
        // only the signed-in user's own entry can start out as featured
        val isFeatured = UserService.user?.user_id == user.user_id && UserService.stateInfo?.is_featured == "1"
        initModel = ItemFeatureModel(userId, username, avatar, isFeatured)
    }

    /**
     * Merging in UpdateSudyBookingList events lets an entry turn featured without reloading the list.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return Observable.merge(mutation, UpdateSudyBookingList::class.java.toObservable())
    }

    /**
     * An UpdateSudyBookingList event only ever sets isFeatured to true, never back to false. The same
     * model instance is changed and returned.
     */
    override fun scan(model: ItemFeatureModel, mutation: IMutation): ItemFeatureModel {
        if (mutation is UpdateSudyBookingList && UserService.user?.user_id == featureUserId) {
            model.isFeatured = true
        }
        super.scan(model, mutation)
        return model
    }

}
