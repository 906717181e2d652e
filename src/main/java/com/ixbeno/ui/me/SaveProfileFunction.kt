/*
 * Turns an incoming id string into a Unit stream: when both the profile and the detail for the
 * current user are cached it emits Unit at once, otherwise it fetches the detail list first.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.UserProfileRequest
import com.ixbeno.utils.UserDetailCache
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import com.ixbeno.utils.extensions.showLoading

object SaveProfileFunction : Function<String, ObservableSource<out Unit>> {
    override fun apply(it: String): ObservableSource<out Unit> {
        // With no signed-in user, both cache lookups use an empty id.
        val userId = UserService.user?.user_id ?: ""
        val profile = UserProfileRequest(userId).readFromCache()
        val detail = UserDetailCache.getUserDetail(UserService.user?.user_id ?: "")

        return if(profile != null && detail != null) {
            Unit.toObservable()
        } else {
            // The request uses the incoming string, not the current user's id, and the loaded list
            // is dropped when it is mapped to Unit.
            UserDetailRequest(it).requestList()
                    .showLoading()
                    .catchError()
                    .map(ProfileListConsumer)
        }

    }
}
