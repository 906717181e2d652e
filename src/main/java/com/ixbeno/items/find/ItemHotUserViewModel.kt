/*
 * Drives one hot-user row. A ToggleFollowEvent sends a follow request, and its response becomes a
 * ToggleFollow mutation. transformMutation also merges ToggleFollow values posted on RxBusUtils
 * for the same userId, so follow changes made elsewhere reach this row. scan applies a
 * ToggleFollow from either source by setting isFollow on the model before delegating to the base
 * scan.
 */
package com.ixbeno.items.find

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.ixbeno.content.request.FollowUser
import com.ixbeno.content.request.UploadRecommendStatistics
import com.ixbeno.content.response.RecommendUser
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.utils.ToggleFollow
import com.ixbeno.utils.ToggleFollowEvent
import io.reactivex.Observable

class ItemHotUserViewModel(model: RecommendUser,
                           val paddingTop: Boolean): RecyclerItemViewModel<ItemHotUserModel>() {

    /**
     * Converted once at construction; initModel returns this same instance, so in-place edits in
     * scan persist on it.
     */
    private val itemModel = model.toItemHotUserModel()

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event == ToggleFollowEvent) {
            // Sends "2" when already following and "1" otherwise; the new state is taken from the
            // response's is_follow == "1", not from the value sent.
            return FollowUser(currentModel().userId, if (currentModel().isFollow) "2" else "1")
                    .request()
                    .doOnNext {
                        // Runs before map, so the follow cache is updated before the ToggleFollow
                        // mutation reaches scan.
                        SudyDetailRequest(currentModel().userId).updateFollow(it.is_follow == "1")
                        // Subscribed on its own, detached from the returned stream, so its result
                        // never becomes a mutation of this row.
                        UploadRecommendStatistics(currentModel().userId, "2").request().catchError().subscribe()
                    }
                    .map { ToggleFollow(currentModel().userId, it.is_follow == "1") }
        }
        // Events other than ToggleFollowEvent produce no mutation here beyond the base handling.
        return super.mutate(event)
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Only bus events whose userId matches this row pass, so a follow on one user does not
        // flip other rows.
        val setFollow = RxBusUtils.toObservable(ToggleFollow::class.java)
                .filter { it.userId == currentModel().userId }
        return Observable.merge(super.transformMutation(mutation), setFollow)
    }

    override val initModel: ItemHotUserModel get() {
        return itemModel
    }

    override fun scan(model: ItemHotUserModel, mutation: IMutation): ItemHotUserModel {
        if (mutation is ToggleFollow) {
            // Mutates the incoming model in place, then passes that same object to super.scan.
            model.isFollow = mutation.isFollow
        }
        return super.scan(model, mutation)
    }
}
