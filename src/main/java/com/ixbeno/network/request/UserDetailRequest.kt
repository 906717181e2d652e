/*
 * Pairs one user's profile with their detail, taking the pair from cache or from two requests that
 * run side by side. readCache gives the pair only when both parts are cached. requestList merges
 * the two requests and checks the result, and it also asks for the block-message status on each
 * subscription. A result for the signed-in user is copied into UserService, and any failure is
 * posted on the event bus. The remaining methods set single flags in the cached detail.
 */
package com.ixbeno.network.request

import com.adgvcxz.addTo
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.CheckUserBlockMessageStatus
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.RequestSudyDetailFailed
import io.reactivex.Observable

class UserDetailRequest(private val userId: String) : LastMarkSource<Pair<UserProfile, UserDetail>> {

    private val profileRequest = UserProfileRequest(userId)

    private val detailRequest = SudyDetailRequest(userId)

    override fun readCache(): List<Pair<UserProfile, UserDetail>> {
        val profile = profileRequest.readFromCache()
        val detail = detailRequest.readFromCache()
        if (profile != null && detail != null) return listOf(profile to detail)
        // If either part is missing from the cache, the default from LastMarkSource is used
        // instead.
        return super.readCache()
    }

    override fun requestList(refresh: Boolean?): Observable<List<Pair<UserProfile, UserDetail>>> {
        // buffer(2) groups the first two emissions, normally one from each request. If a source
        // completes without emitting, the shorter buffer lacks one type and becomes a 404 error.
        return Observable.merge(profileRequest.request(), detailRequest.request())
            .buffer(2)
            .flatMap {
                val user = it.filterIsInstance<UserProfile>().firstOrNull()
                val sudy = it.filterIsInstance<UserDetail>().firstOrNull()
                if (user != null && sudy != null) {
                    listOf(user to sudy).toObservable()
                } else {
                    Observable.error(ApiThrowable("404"))
                }
            }
            .doOnSubscribe {
                // The posted flag is true only when being_liked is not "1" and
                // blockmessage_is_open is "1".
                CheckUserBlockMessageStatus(userId)
                    .request(false)
                    .subscribe { RxBusUtils.post(FlagHolder2(it.being_liked != "1" && it.blockmessage_is_open == "1")) }
                    .addTo(UserService.disposables)
            }
            .doOnNext {
                // Only the signed-in user's own page replaces the shared profile.
                if (userId == UserService.user?.user_id) {
                    UserService.userProfile = it.firstOrNull()
                }
            }
            .doOnError {
                RxBusUtils.post(RequestSudyDetailFailed(userId, (it as? ApiThrowable)?.code ?: ""))
            }
    }

    fun setBeingLiked() {
        detailRequest.cache?.save(detailRequest.readFromCache()?.copy(being_liked = "1"))
    }

    fun setBlockMessageOpen() {
        detailRequest.cache?.save(detailRequest.readFromCache()?.copy(blockmessage_is_open = "1"))
    }

    fun canViewSecret() {
        detailRequest.readFromCache()?.let { detailRequest.cache?.save(it.copy(can_view_secret_info = "1")) }
    }

    fun canViewContact() {
        detailRequest.readFromCache()?.let { detailRequest.cache?.save(it.copy(can_view_contact_info = "1")) }
    }

    fun clearCache() {
        profileRequest.clearCache()
        detailRequest.clearCache()
    }
}
