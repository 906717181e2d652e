/*
 * Decides whether the current user may message or video-call another user, and returns a
 * MessageOrder holding the flags, the chosen MessagePermission and that user's orders from
 * OrderCache. The three deciders read the same inputs: UserService's VIP permission and status,
 * remote parameters, UserDetailCache likes and ConsumeManager balances. Most of their branches
 * record a boolean outcome in the shared cache map. startListening clears the caches, then re-runs
 * evaluatePermission whenever a UserDetailChanged or OrderChanged event names a user already in
 * that map. It posts MessagePermissionChanged only when the recomputed value differs from the
 * stored one.
 */
package com.ixbeno.utils

import timber.log.Timber
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.parameters
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.isExcludedId
import io.reactivex.Observable
import com.torririx.base.util.ex.ResourceUtils

/**
 * As a singleton, it shares the cache map and the listener subscription across the whole process.
 */
object MessageManager {

    // Last computed send permission per user, compared again when user details or orders change
    private val cache = mutableMapOf<String, Boolean>()

    /**
     * Goes through evaluatePermission, so it also rewrites cache[userId], and returns only the
     * canChat property of the result.
     */
    fun canSendMessage(userId: String, isSend: (MessagePermission) -> Boolean) =
            evaluatePermission(userId, isSend).canChat

    /**
     * The first matching check wins, in this order: exempt ids, a Timed or Notice permission
     * (which denies even when orders exist), open companion orders, the permission or isSend
     * callback, a mutual like, then the message and video balances.
     */
    fun checkPermission(userId: String, isSend: (MessagePermission) -> Boolean): MessageOrder {
        val orders = OrderCache.getOrders(userId)

        if (userId.isExcludedId() || userId == "3269") {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.Allowed, orders, false)
        }

        val permission = UserService.vipMessagePermission
        if (permission is MessagePermission.Timed) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        if (permission is MessagePermission.Notice) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        // When the parameter is "0", any existing order grants chat as InService wrapping those
        // orders.
        if (parameters.companion_is_close == "0" && orders.isNotEmpty()) {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.InService(orders), orders, false)
        }

        // isSend is invoked only when permission.canChat is false.
        if (permission.canChat || isSend(permission)) {
            cache[userId] = true
            return MessageOrder(true, permission, orders, false)
        }

        val userDetail = UserDetailCache.getUserDetail(userId)
        // Both sides must like. One of is_liked or is_super_liked and one of is_like_me or
        // is_super_like_me must equal "1", and a missing detail fails the test.
        if (userDetail != null && (userDetail.is_liked == "1" || userDetail.is_super_liked == "1")
                && (userDetail.is_like_me == "1" || userDetail.is_super_like_me == "1")) {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.Allowed, orders, false)
        }

        // The cached value counts messages only, while the returned flags also accept video
        // minutes. With 0 messages, 5 minutes and a VIP user, the cache stores false but
        // canSendMsg and canCallVideo are true.
        cache[userId] = ConsumeManager.remainMessageCount > 0 && (UserService.isVip || UserService.isCertified())

        Timber.d("检查剩余数量 ${ConsumeManager.remainMessageCount}")

        val canSendMsg = (ConsumeManager.remainMessageCount > 0 || ConsumeManager.remainVideoMins > 0) && (UserService.isVip || UserService.isCertified())
        val canCallVideo = (ConsumeManager.remainMessageCount > 0 || ConsumeManager.remainVideoMins > 0) && (UserService.isVip || UserService.isCertified())
        return MessageOrder(canSendMsg, permission, orders, canCallVideo)
    }

    fun checkPermissionAsync(userId: String): Observable<MessageOrder> =
            MessageOrder(false, null, OrderCache.getOrders(userId), false).toObservable()

    /**
     * Uses the same check order as checkPermission and differs only in the final balance step.
     */
    fun evaluatePermission(userId: String, isSend: (MessagePermission) -> Boolean): MessageOrder {
        val orders = OrderCache.getOrders(userId)
        if (userId.isExcludedId() || userId == "3269") {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.Allowed, orders, false)
        }

        val permission = UserService.vipMessagePermission
        if (permission is MessagePermission.Timed) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        if (permission is MessagePermission.Notice) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        if (parameters.companion_is_close == "0" && orders.isNotEmpty()) {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.InService(orders), orders, false)
        }

        if (permission.canChat || isSend(permission)) {
            cache[userId] = true
            return MessageOrder(true, permission, orders, false)
        }

        val userDetail = UserDetailCache.getUserDetail(userId)
        if (userDetail != null && (userDetail.is_liked == "1" || userDetail.is_super_liked == "1")
                && (userDetail.is_like_me == "1" || userDetail.is_super_like_me == "1")) {
            cache[userId] = true
            return MessageOrder(true, MessagePermission.Allowed, orders, false)
        }

        cache[userId] = ConsumeManager.remainMessageCount > 0 && (UserService.isVip || UserService.isCertified())

        Timber.d("检查剩余数量 ${ConsumeManager.remainMessageCount}")

        // Both flags depend only on remainMessageCount, so they always match the value just
        // cached.
        val canSendMsg = ConsumeManager.remainMessageCount > 0 && (UserService.isVip || UserService.isCertified())
        val canCallVideo = ConsumeManager.remainMessageCount > 0 && (UserService.isVip || UserService.isCertified())
        return MessageOrder(canSendMsg, permission, orders, canCallVideo)
    }

    /**
     * Exempt ids and companion orders are not checked here, and some branches return without
     * writing to cache.
     */
    fun resolvePermission(userId: String, isSend: (MessagePermission) -> Boolean): MessageOrder {
        val orders = OrderCache.getOrders(userId)

        val permission = UserService.vipMessagePermission

        if (permission is MessagePermission.Timed) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        if (permission is MessagePermission.Notice) {
            cache[userId] = false
            return MessageOrder(false, permission, orders, false)
        }

        if (UserService.isVip) return MessageOrder(true, MessagePermission.Allowed, orders, false)

        // For type-D users the video-minute balance alone decides both flags and the cached value,
        // so 0 minutes gives false and false.
        if (UserService.isTypeD()) {
            cache[userId] = ConsumeManager.remainVideoMins > 0
            return MessageOrder(ConsumeManager.remainVideoMins > 0, permission, orders, ConsumeManager.remainVideoMins > 0)
        }

        val userDetail = UserDetailCache.getUserDetail(userId)
        val userProfile = UserProfileCache.getUserProfile(userId)

        val otherIsVip = userProfile?.isVip ?: false
        // Accepts isVerified where the other deciders use isCertified.
        val myIsSend = UserService.isVip || UserService.isVerified() || isSend(permission)
        val likeYou = (userDetail != null
                && (userDetail.is_liked == "1" || userDetail.is_super_liked == "1")
                && (userDetail.is_like_me == "1"
                || userDetail.is_super_like_me == "1"))

        if (myIsSend && (otherIsVip || likeYou)) {
            cache[userId] = true
            return MessageOrder(true, permission, orders, false)
        }

        if (!myIsSend) {
            // A non-sender with remaining video minutes may chat with a VIP or mutually liked user
            // and gets the video flag set.
            if (ConsumeManager.remainVideoMins > 0 && (otherIsVip || likeYou)) {
                cache[userId] = ConsumeManager.remainVideoMins > 0
                return MessageOrder(true, permission, orders, true)
            }
        }

        // && binds tighter than ||. Given the earlier returns, otherIsVip or likeYou can be true
        // here only when myIsSend is false and minutes are 0. The toast below therefore runs only
        // when neither holds and the user qualifies as a sender or has minutes.
        if (!myIsSend && ConsumeManager.remainVideoMins <= 0 || otherIsVip || likeYou) {
            return MessageOrder(false, permission, orders, false)
        }

        cache.put(userId, false)
        ShowFailedToast(ResourceUtils.getString(R.string.error_send_message_both_like)).post()
        return MessageOrder(false, MessagePermission.Allowed, orders, false)
    }

    /**
     * Clears all three caches before subscribing, so earlier decisions cannot trigger change
     * events. The subscription is tied to UserService.disposables.
     */
    fun startListening() {
        OrderCache.clear()
        UserDetailCache.clear()
        cache.clear()

        val userDetailChanged = UserDetailChanged::class.java.toObservable().map { it.userId }
        val orderChanged = OrderChanged::class.java.toObservable().map { it.userId }

        // The filter reads cache[it] before canSendMessage overwrites it, so it compares the old
        // value with the new one. Here isSend always returns false, and users with no cached entry
        // are dropped.
        Observable.merge(userDetailChanged, orderChanged)
                .doOnSubscribe { }
                .filter { cache.containsKey(it) && cache[it] != canSendMessage(it) { false } }
                .doOnNext { MessagePermissionChanged(it).post() }
                .subscribe()
                .addTo(UserService.disposables)
    }
}
