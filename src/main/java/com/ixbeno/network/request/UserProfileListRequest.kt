/*
 * Builds a user's profile page as one list of ProfileData rows: the profile first, then stories,
 * then moments. The moments request drives paging, so profile and stories are fetched only while
 * its last mark is null, which is the first page. requestList joins that part with the moments
 * page and posts a different bus event on completion depending on whether a cache existed. Calling
 * setLast with null also resets the story mark.
 */
package com.ixbeno.network.request

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.other.ProfileData
import com.ixbeno.network.base.LastMarkListRequest
import com.ixbeno.network.request.moments.UserMomentsRequest
import com.ixbeno.ui.companion.EmptyService
import com.ixbeno.ui.companion.NoneMutation
import com.ixbeno.utils.OneTimeValue
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class UserProfileListRequest(userId: String) :
    LastMarkListRequest<ProfileData, String> {

    private val userDetailRequest = UserDetailRequest(userId)

    private val storyRequest = StoryListRequest(userId, "10")

    private val momentsRequest = UserMomentsRequest(userId)

    override fun readCache(): List<ProfileData> {
        val profiles = userDetailRequest.readCache().map { ProfileData(it, null, null) }
        val list = profiles +
            ProfileData(null, storyRequest.readCache(), null) +
            momentsRequest.readCache().map { ProfileData(null, null, it) }
        // Without a cached profile the rest of the cache is not shown
        return if (profiles.isEmpty()) emptyList() else list
    }

    override fun requestList(refresh: Boolean?): Observable<List<ProfileData>> {
        // This is read before loading begins, so it shows the cache state from before this
        // request.
        val hasCache = readCache().isNotEmpty()
        return Observable.concat(
            // Profile and stories are only loaded together with the first page of moments
            if (momentsRequest.last == null) {
                // Profile and story results can arrive in either order. reduce joins them, and
                // sortedBy puts profile rows first because false sorts before true.
                Observable.merge(
                    userDetailRequest.requestList().map { it.map { ProfileData(it, null, null) } },
                    storyRequest.requestList().map { listOf(ProfileData(null, it, null)) }
                )
                    .reduce { t1, t2 -> t1 + t2 }
                    .toObservable()
                    .map { it.sortedBy { it.profile == null } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        // On failure the moments mark is taken from the last cached moment id, so
                        // the next call skips the first-page part.
                        momentsRequest.setLast(readCache().mapNotNull { generateLast(it) }.lastOrNull())
                    }
            } else {
                Observable.empty()
            },
            momentsRequest.requestList().map { it.map { ProfileData(null, null, it, it.is_deleted) } }
        )
            .reduce { t1, t2 -> t1 + t2 }
            .toObservable()
            .doOnComplete {
                if (hasCache) {
                    RxBusUtils.post(NoneMutation)
                } else {
                    RxBusUtils.postStick(OneTimeValue(EmptyService))
                }
            }
    }

    val last: String?
        get() = momentsRequest.last

    override fun setLast(last: String?) {
        momentsRequest.setLast(last)
        if (last == null) {
            storyRequest.setLast(null)
        }
    }

    override val hasMore: Boolean
        get() = super.hasMore

    override fun reset() {
        super<LastMarkListRequest>.reset()
    }

    fun clearCache() {
        userDetailRequest.clearCache()
    }

    /**
     * Rows without a moment give null, and mapNotNull drops them when the mark is restored.
     */
    fun generateLast(data: ProfileData): String? = data.moments?.moment_id
}
