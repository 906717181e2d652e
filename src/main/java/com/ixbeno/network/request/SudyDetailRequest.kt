/*
 * Loads one user's detail and keeps it in step across the request's own cache entry and
 * UserDetailCache. The update methods patch a flag on the cached detail, save it to both stores,
 * and return it; follow and like also post a toggle event. When nothing is cached they start a
 * background fetch instead and return null. request() writes every fetched detail into
 * UserDetailCache, so that fallback fetch also fills it.
 */
package com.ixbeno.network.request

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.request.GetSudyDetail
import com.ixbeno.content.response.UserDetail
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.ToggleFollow
import com.ixbeno.utils.ToggleLike
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

class SudyDetailRequest(private val userId: String) : BaseRequest<UserDetail>(GetSudyDetail(to_user_id = userId)) {

    /**
     * The key joins the API name with the model's user_id and to_user_id, so each pair of users
     * gets its own entry.
     */
    override val cache: CacheKey? = CacheKey(UserDetail::class.java.simpleName, "${model.api_name}_${(model as GetSudyDetail).user_id}_${(model as GetSudyDetail).to_user_id}")
    override val error: Int = Levels.three

    /**
     * Flags are stored as the strings "1" and "0"; the cache entry is saved before UserDetailCache
     * is updated and the event posted.
     */
    fun updateFollow(follow: Boolean): UserDetail? {
        (readFromCache() as UserDetail?)?.let { userDetail1 ->
            userDetail1.is_follow = if (follow) "1" else "0"
            cache?.save(userDetail1)
            UserDetailCache.putUserDetail(userId, userDetail1)
            ToggleFollow(userId, follow).post()
            return userDetail1
        } ?: run {
            // The fetch passes through catchError(false), and its subscription is added to
            // UserService.disposables rather than returned.
            request().catchError(false).subscribe().addTo(UserService.disposables)
        }
        return null
    }

    /**
     * Same flow as updateFollow, but for is_liked; the parameter named follow holds the liked
     * state.
     */
    fun updateLiked(follow: Boolean): UserDetail? {
        (readFromCache() as UserDetail?)?.let { userDetail1 ->
            userDetail1.is_liked = if (follow) "1" else "0"
            cache?.save(userDetail1)
            UserDetailCache.putUserDetail(userId, userDetail1)
            ToggleLike(userId, follow).post()
            return userDetail1
        } ?: run {
            request().catchError(false).subscribe().addTo(UserService.disposables)
        }
        return null
    }

    /**
     * Unlike the other two updates, this one posts no event and can only set the flag, never clear
     * it.
     */
    fun markSuperLiked(): UserDetail? {
        (readFromCache() as UserDetail?)?.let { userDetail1 ->
            userDetail1.is_super_liked = "1"
            cache?.save(userDetail1)
            UserDetailCache.putUserDetail(userId, userDetail1)
            return userDetail1
        } ?: run {
            request().catchError(false).subscribe().addTo(UserService.disposables)
        }
        return null
    }

    /**
     * Every emitted detail refreshes UserDetailCache before it reaches subscribers.
     */
    override fun request(): Observable<UserDetail> {
        return super.request().doOnNext {
            UserDetailCache.putUserDetail(userId, it)
        }
    }
}
