/*
 * Tracks the remaining message count and video minutes, along with per-user consumption that has
 * not yet been cleared, and saves each of them to the user cache. Call refresh first: it reloads
 * the per-user maps, the pending users and the remaining counts, then returns a merged stream that
 * records video calls and uploads video minutes. After that, consumeMessage spends message
 * credits, and observeTextRequest uploads the text counts on a throttled schedule.
 * resetTextConsume and resetVideoConsume set the remaining values to a new total minus the
 * consumption still held.
 */
package com.ixbeno.utils

import com.torririx.base.util.VideoCallEnd
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.UseTextConsumeMessage
import com.ixbeno.content.request.UseTextConsumeMessageModel
import com.ixbeno.content.request.UseVideoConsumeChat
import com.ixbeno.content.request.UseVideoConsumeChatModel
import com.ixbeno.gson
import com.ixbeno.network.base.ext.requestList
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.network.request.TextMessageCountRequest
import com.ixbeno.network.request.VideoChatMinutesRequest
import com.ixbeno.network.request.account.ConsumeTimesListRequest
import io.reactivex.Observable
import timber.log.Timber
import java.util.concurrent.TimeUnit

object ConsumeManager {
    /**
     * Holds the number of messages sent to each user since the last clearing reset, and is saved
     * as JSON under consumeMessageCount.
     */
    private var textConsumeCounts = mutableMapOf<String, Int>()

    /**
     * Lists users already messaged: text entries from the cached consume-times list, plus users
     * added on their first consume; canMessageUser requires membership here.
     */
    private var pendingUserIds = mutableSetOf<String>()

    /**
     * The setter also writes the value under remainMessageCount, and refresh prefers that saved
     * key over the state info; if there is no user cache, the value stays in memory only.
     */
    var remainMessageCount = 0
        private set(value) {
            field = value
            Timber.d("remainMessageCount  $value ${UserService.userCache}")
            val editor = UserService.userCache?.edit()
            if (editor != null) {
                editor.putInt("remainMessageCount", value)
                editor.apply()
            }
        }

    /**
     * Saved under remainVideoMins the same way, so a later refresh prefers the local value over
     * the state info.
     */
    var remainVideoMins = 0
        private set(value) {
            field = value
            val editor = UserService.userCache?.edit()
            if (editor != null) {
                editor.putInt("remainVideoMins", value)
                editor.apply()
            }
        }

    /**
     * Holds the video minutes charged to each user, saved as JSON under consumeVideoMins.
     */
    private var videoConsumeMins = mutableMapOf<String, Int>()

    /**
     * refresh ignores VideoCallEnd events unless this is true.
     */
    var isVideoCalling = false

    /**
     * Example: with 30 minutes remaining and 2 already stored for u1, recording 3 for u1 leaves 27
     * remaining and u1 at 5; posting VideoConsumeChanged starts the upload in refresh's stream.
     */
    private fun recordVideoConsume(userId: String, minutes: Int) {
        remainVideoMins -= minutes

        videoConsumeMins[userId] = (videoConsumeMins[userId] ?: 0) + minutes

        val editor = UserService.userCache?.edit()
        if (editor != null) {
            editor.putString(
                "consumeVideoMins", gson.toJson(UseVideoConsumeChatModel(
                    videoConsumeMins.map { UseVideoConsumeChat(it.key, "${it.value}") }
                ))
            )
            editor.apply()
        }
        VideoConsumeChanged.post()
    }


    /**
     * Copies the counts under the lock, then requests only if the total is above zero; otherwise
     * it emits Unit without a request. The counts are not cleared here, only by resetTextConsume
     * with cleared true.
     */
    private fun sendTextConsume(): Observable<Unit> = synchronized(this) { textConsumeCounts.toMutableMap() }.let { counts ->
        if (counts.values.sum() > 0) {
            TextMessageCountRequest(counts).request().map { }
        } else {
            Unit.toObservable()
        }
    }

    /**
     * Replaces the map with the saved JSON, skipping non-numeric or non-positive counts; any
     * parsing exception is swallowed, keeping the entries added before it.
     */
    private fun loadTextConsumes() {
        textConsumeCounts = mutableMapOf()
        val textConsumes = UserService.userCache?.getString("consumeMessageCount", "") ?: ""
        try {
            gson.fromJson(textConsumes, UseTextConsumeMessageModel::class.java).also {
                it.list.forEach { c ->
                    c.times_consumed.toIntOrNull()?.takeIf { i -> i > 0 }?.let { i ->
                        synchronized(this) { textConsumeCounts[c.to_user_id] = i }
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Same as loadTextConsumes, but for video minutes and without the lock.
     */
    private fun loadVideoConsumes() {
        videoConsumeMins = mutableMapOf()
        val videoConsumes = UserService.userCache?.getString("consumeVideoMins", "") ?: ""
        try {
            gson.fromJson(videoConsumes, UseVideoConsumeChatModel::class.java).also {
                it.list.forEach { c ->
                    c.minutes_consumed.toIntOrNull()?.takeIf { i -> i > 0 }?.let { i ->
                        videoConsumeMins[c.to_user_id] = i
                    }

                }
            }

        } catch (e: Exception) {
        }
    }

    fun addPendingUsers(users: List<String>) {
        pendingUserIds.addAll(users)
    }

    /**
     * Returns false and changes nothing when fewer than 1 message remains. Otherwise it spends one
     * message, posts FirstConsumeTextMessage only for a user not yet pending, posts
     * TextConsumeChanged for observeTextRequest, and saves the full map; taking 1 down to 0 also
     * posts ResetSignal.
     */
    fun consumeMessage(userId: String): Boolean {
        Timber.d("消耗消息 $remainMessageCount")
        return if (remainMessageCount >= 1) {
            remainMessageCount--

            synchronized(this) { textConsumeCounts[userId] = (textConsumeCounts[userId] ?: 0) + 1 }

            if (!pendingUserIds.contains(userId)) {
                pendingUserIds.add(userId)
                post(FirstConsumeTextMessage(userId))
            }
            Timber.d("发一个 post")
            TextConsumeChanged.post()
            val editor = UserService.userCache?.edit()
            if (editor != null) {
                editor.putString(
                    "consumeMessageCount", gson.toJson(
                        UseTextConsumeMessageModel(textConsumeCounts.map { UseTextConsumeMessage(it.key, "${it.value}") }
                        )))
                editor.apply()
            }
            if (remainMessageCount == 0) {
                ResetSignal.post()
            }
            true
        } else {
            false
        }
    }

    /**
     * Both conditions are needed: credits must remain and the user must already be pending.
     */
    fun canMessageUser(userId: String) = (remainMessageCount > 0 && pendingUserIds.contains(userId))

    /**
     * The order matters: the maps and the pending set are rebuilt before the remaining counts are
     * read, and the returned stream has to be subscribed before video calls are recorded.
     */
    fun refresh(): Observable<Unit> {
        loadTextConsumes()
        loadVideoConsumes()
        pendingUserIds = mutableSetOf()
        ConsumeTimesListRequest().readCache().forEach {
            if (it.isText()) {
                pendingUserIds.add(it.user_id)
            }
        }
        // Locally stored remaining counts take precedence over the server state
        val cache = UserService.userCache
        remainMessageCount = if (cache != null && cache.prefs.contains("remainMessageCount"))
            cache.getInt("remainMessageCount", 0)
        else
            UserService.stateInfo?.message_count?.toIntOrNull() ?: 0
        remainVideoMins = if (cache != null && cache.prefs.contains("remainVideoMins"))
            cache.getInt("remainVideoMins", 0)
        else
            UserService.stateInfo?.video_message_mins?.toIntOrNull() ?: 0
        Timber.d("剩余数量  $remainMessageCount  $remainVideoMins")
        return Observable.merge(
            VideoCallEnd::class.java.toObservable()
                    .doOnNext {
                        Timber.d("$it   ${UserService.user?.user_id}")
                    }
                    .filter { isVideoCalling && it.caller == UserService.user?.user_id }
                    .doOnNext { info ->
                        val curr = (info.duration / 1000 / 60).let { if (it < 1) 1L else it }
                        // Because the filter only passes calls where this user is the caller, the
                        // first branch never matches, so the target is the invitee; an empty
                        // target skips recording.
                        val target = when {
                            info.caller != UserService.user?.user_id -> info.caller
                            info.invite != UserService.user?.user_id -> info.invite
                            else -> ""
                        }
                        if (target.isNotEmpty()) recordVideoConsume(target, curr.toInt())
                    },
            VideoConsumeChanged::class.java.toObservable()
                    .flatMap {
                        // Sends the whole in-memory map; after the response the saved JSON is
                        // blanked, but the map itself is kept.
                        VideoChatMinutesRequest(videoConsumeMins).request()
                    }
                    .doOnNext {
                        val editor = UserService.userCache?.edit()
                        if (editor != null) {
                            editor.putString("consumeVideoMins", "")
                            editor.apply()
                        }
                    },
            CoinMallItemListRequest().requestList(),
            ConsumeTimesListRequest().requestList()
        )
                .map { }
    }


    /**
     * throttleLast emits at most the latest change in each two-minute window, and each emission
     * uploads a full snapshot of the counts.
     */
    fun observeTextRequest() = TextConsumeChanged::class.java.toObservable()
            .doOnNext { Timber.d("===========") }
            .throttleLast(2, TimeUnit.MINUTES)
            .flatMap { sendTextConsume() }
            .map { }


    /**
     * Example: remainCount 10, cleared false and held counts summing to 3 give 7 remaining; with
     * cleared true the counts and the saved JSON are emptied first, giving 10.
     */
    fun resetTextConsume(remainCount: Int, cleared: Boolean) {
        if (cleared) {
            synchronized(this) { textConsumeCounts.clear() }
            val editor = UserService.userCache?.edit()
            if (editor != null) {
                editor.putString("consumeMessageCount", "")
                editor.apply()
            }
        }
        remainMessageCount = remainCount - textConsumeCounts.values.sum()
        TextMessagePurchased.post()
    }

    /**
     * Unlike resetTextConsume, this leaves the saved consumeVideoMins JSON untouched and posts
     * nothing.
     */
    fun resetVideoConsume(remainCount: Int, cleared: Boolean) {
        if (cleared) {
            videoConsumeMins.clear()
        }
        remainVideoMins = remainCount - videoConsumeMins.values.sum()
    }
}
