/*
 * Drives one two-user row. The model is built once from the given users, and BlockUser events from
 * the app-wide bus are merged into the row's mutation stream. Each such event naming a shown user
 * removes that user from a private list and refills the pair from what remains. The model object
 * is mutated and returned as the same instance rather than replaced.
 */
package com.ixbeno.items.find.push

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.PushUser
import com.ixbeno.utils.BlockUser
import io.reactivex.Observable

class ItemUserPushViewModel(private val type: String, users: Array<PushUser>):
    RecyclerItemViewModel<ItemUserPushModel>() {

    /**
     * Built at construction, so users must hold at least two entries; initModel returns this same
     * instance every time.
     */
    private val initialModel: ItemUserPushModel =
        users.createModel(type)
    /**
     * A separate mutable list that shrinks as blocks arrive; after a rebuild, its first two
     * entries are what the model shows.
     */
    private var pushUsers: MutableList<PushUser> = users.toMutableList()

    /**
     * Blocks published anywhere through RxBusUtils reach scan alongside the row's own mutations.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> =
        Observable.merge(mutation, RxBusUtils.toObservable(BlockUser::class.java))

    override val initModel: ItemUserPushModel get() {
        return initialModel
    }

    override fun scan(model: ItemUserPushModel, mutation: IMutation): ItemUserPushModel {
        // Only blocks of the two displayed users cause a change; blocking a user further down the
        // list leaves that user in pushUsers.
        if (mutation is BlockUser && (model.userId1 == mutation.user || model.userId2 == mutation.user)) {
            // Drop the blocked user and refill the pair from the remaining users
            pushUsers.removeAll { it.getUser_id() == mutation.user }
            // With fewer than two users left, createModel would throw, so the row keeps showing
            // the old pair, including the blocked user.
            if (pushUsers.size < 2) {
                super.scan(model, mutation)
                return model
            }
            // Example: with pushUsers [A, B, C] and B blocked, the list becomes [A, C] and the row
            // shows A and C.
            val rebuilt = pushUsers.toTypedArray().createModel(type)
            // Copying field by field keeps the existing object and its type unchanged.
            model.run {
                userId1 = rebuilt.userId1
                username1 = rebuilt.username1
                avatar1 = rebuilt.avatar1
                baseInfo1 = rebuilt.baseInfo1
                contact1 = rebuilt.contact1
                imageCount1 = rebuilt.imageCount1
                videoCount1 = rebuilt.videoCount1
                voiceCount1 = rebuilt.voiceCount1
                nearby1 = rebuilt.nearby1
                vip1 = rebuilt.vip1
                verify1 = rebuilt.verify1
                daddy1 = rebuilt.daddy1
                userId2 = rebuilt.userId2
                username2 = rebuilt.username2
                avatar2 = rebuilt.avatar2
                baseInfo2 = rebuilt.baseInfo2
                contact2 = rebuilt.contact2
                imageCount2 = rebuilt.imageCount2
                videoCount2 = rebuilt.videoCount2
                voiceCount2 = rebuilt.voiceCount2
                nearby2 = rebuilt.nearby2
                vip2 = rebuilt.vip2
                verify2 = rebuilt.verify2
                daddy2 = rebuilt.daddy2
            }
        }
        // Reached for every mutation except the fewer-than-two case above, whether or not the pair
        // was rebuilt.
        super.scan(model, mutation)
        return model
    }
}
