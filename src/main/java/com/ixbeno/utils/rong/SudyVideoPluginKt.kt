/*
 * Answers whether media or calls may be sent to a target, as a pair of allowed and consume flags.
 * A cached profile with is_certified "2" goes to MessageManager.resolvePermission, any other
 * cached profile gets a failure toast, and a missing one is fetched before the Observable form
 * checks again.
 */
@file:JvmName("SudyVideoPluginKt")

package com.ixbeno.utils.rong

import android.content.Context
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.network.request.UserProfileRequest
import com.ixbeno.ui.message.MessageMaskAdapter
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import timber.log.Timber

/**
 * Every denied branch yields false to false, so the second flag only matters when the first is
 * true.
 */
fun canSendMediaMessage(context: Context, targetId: String): Observable<Pair<Boolean, Boolean>> {
    val profile = UserProfileRequest(targetId).readFromCache()
    // the app's own account
    if (targetId == "336") {
        return (true to false).toObservable()
    }
    return when {
        profile != null && profile.is_certified == "2" -> {
            val result = MessageManager.resolvePermission(targetId) {
                !UserService.isTypeD() && MessageMaskAdapter.textConsumed
            }
            Timber.e("result  $result")
            if (result.canChat) {
                (true to result.consume).toObservable()
            } else {
                // A denial also loads the target's details and shows the prompt with 9, not the 3
                // that the image and location plugins pass.
                UserDetailCache.getUserDetail(targetId)
                result.permission?.show(context, 9, targetId)
                (false to false).toObservable()
            }
        }
        profile != null -> {
            ShowFailedToast(R.string.error_send_message_cerify.string).post()
            (false to false).toObservable()
        }
        // profile not cached yet: load it, then check again
        else -> UserProfileRequest(targetId).request()
            .showLoading()
            .flatMap {
                // This re-reads the cache and reaches a decision once the request has filled it.
                canSendMediaMessage(context, targetId)
            }
    }
}

/**
 * This is the synchronous twin with no network step: an uncached profile gives false to false with
 * no toast or request.
 */
fun canSendMediaMessageSync(context: Context, targetId: String): Pair<Boolean, Boolean> {
    val profile = UserProfileRequest(targetId).readFromCache()
    return when {
        profile != null && profile.is_certified == "2" -> {
            val result = MessageManager.resolvePermission(targetId) {
                !UserService.isTypeD() && MessageMaskAdapter.textConsumed
            }
            Timber.e("result  $result")
            if (result.canChat) {
                true to result.consume
            } else {
                UserDetailCache.getUserDetail(targetId)
                result.permission?.show(context, 9, targetId)
                false to false
            }
        }
        profile != null -> {
            ShowFailedToast(R.string.error_send_message_cerify.string).post()
            false to false
        }
        else -> false to false
    }
}
