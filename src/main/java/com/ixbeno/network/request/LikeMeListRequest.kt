/*
 * Loads the users who liked the current user. Each list that arrives also marks the newest like as
 * read on the server, and then clears the local unread like count. Replies are parsed by a private
 * info request built on the same model, which caches the parsed info and passes the reply's count
 * to the count callback.
 */
package com.ixbeno.network.request

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.CountResponse
import com.ixbeno.content.request.LikeMeList
import com.ixbeno.content.request.UpdateLikeMeUnread
import com.ixbeno.content.response.LikeMeInfo
import com.ixbeno.content.response.LikeMeUser
import com.ixbeno.content.response.Success
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.UnreadCountManager
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class LikeMeListRequest(data: LikeMeList = LikeMeList(), val count: (String) -> Unit) :
    BaseListRequest<LikeMeUser>(data) {

    override fun requestList(refresh: Boolean?): Observable<List<LikeMeUser>> {
        // doOnNext runs the consumer for each emitted list, on refreshes and on later pages alike.
        return super.requestList(refresh).doOnNext(UnreadLikeMeConsumer.instance)
    }

    private val infoRequest: BaseRequest<LikeMeInfo> = object :
        BaseRequest<LikeMeInfo>(data) {
        override fun deserialize(content: String): LikeMeInfo {
            val response = gson.fromJson<CountResponse>(content, CountResponse::class.java)
            // Any code other than "200" logs the message and throws ApiThrowable, so the list
            // stream fails and count is not called.
            if (response.code == "200") {
                // The envelope's data goes through a JSON tree into the model's response class.
                val info = gson.fromJson(gson.toJsonTree(response.data), model.response()) as LikeMeInfo
                cache?.save(gson.toJson(info))
                count.invoke(response.count)
                return info
            } else {
                Timber.e(response.message)
                throw ApiThrowable(response.code, response.message)
            }
        }
    }

    override fun deserializeList(content: String): List<LikeMeUser> = infoRequest.deserialize(content).list_infos

    // Marks the newest like as read, then clears the unread like count
    class UnreadLikeMeConsumer : Consumer<List<LikeMeUser>> {
        override fun accept(list: List<LikeMeUser>) {
            // Only the first item's create_time is sent, since it is taken as the newest like; an
            // empty list sends nothing.
            list.firstOrNull()?.let {
                UpdateLikeMeUnread(it.create_time).request().catchError().subscribe(ClearLikeUnreadConsumer.instance)
                    .addTo(UserService.disposables)
            }
        }

        private class ClearLikeUnreadConsumer : Consumer<Success> {
            /**
             * The local count is cleared only after the update request emits a Success.
             */
            override fun accept(t: Success?) {
                UnreadCountManager.clearLike()
            }

            companion object {
                val instance = ClearLikeUnreadConsumer()
            }
        }

        companion object {
            val instance = UnreadLikeMeConsumer()
        }
    }
}
