package com.ixbeno.ui.common

import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.extensions.addPrefix

// Names the screens of this package read these values by.

/** The id of a moment row. */
internal val ItemMomentsModel.momentId get() = id

/** The id of the user a BlockUser event blocks. */
internal val BlockUser.userId get() = user

/** Whether the screen is in the foreground. */
internal val com.torririx.base.BaseActivity<*, *>.isResume get() = isResumed

/** The id of a user an UserUpdated event carries. */
internal val com.ixbeno.utils.UserUpdated.userId get() = user.user_id

/** The id of a moment (the server's moment_id). */
internal val com.ixbeno.content.response.Moments.id get() = moment_id

/** The server's code of a failed profile load. */
internal val com.ixbeno.utils.RequestSudyDetailFailed.errorCode get() = code

/** Whether the contact info is bought with coins. */
internal val com.ixbeno.utils.RequestContact.isCoins get() = coins

/** Plays the gift animation of a sugar. */
internal fun com.ixbeno.ui.base.SendGiftAnimFragment.showAnim(sugar: com.ixbeno.content.response.Sugar, number: String) = showGift(sugar, number)

/** Events of the given type from the app's event bus. */
internal fun <T> com.torririx.base.util.ex.RxBusUtils.observe(type: Class<T>): io.reactivex.Observable<T> = toObservable(type)

/** Stops the profile's list request: its cursor goes back to the first page. */
internal fun com.ixbeno.network.request.UserProfileListRequest.cancel() = reset()

/** The text with the prefix put before it (the launcher's call form). */
internal fun addPrefix(text: String, prefix: CharSequence): String = text.addPrefix(prefix)
