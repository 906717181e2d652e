/*
 * Supplies a daily-limited list of TapitUser profiles, keeping the current list in an encrypted
 * cache file and the per-day round counter and timestamps in UserService.userCache. requestList
 * runs a chain of gates before each network fetch: login, leftover cards, the daily round limit,
 * profile completeness and a minimum wait since the last removal. On success it deserializes,
 * stores and counts the round. removeUser, removeUserFromFeed and updateLike shrink the cached
 * list and stamp the date. Every outcome is folded into a numeric status that status() reports
 * through onStatusChanged, and rewarded ads raise the daily limit through a "timestamp,count"
 * string under "tapitAds".
 */
package com.ixbeno.network.request

import com.adgvcxz.addTo
import com.google.gson.Gson
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.ListResponse
import com.ixbeno.content.request.GetTapIt
import com.ixbeno.content.request.LikeUser
import com.ixbeno.content.response.TapitUser
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.requestList2
import com.ixbeno.tapitCountPerTime
import com.ixbeno.tapitInterval
import com.ixbeno.tapitSkimThroughTimesNew
import com.ixbeno.tapitSkimThroughTimesOld
import com.ixbeno.tapitSkimThroughTimesVip
import com.ixbeno.gson
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.AdManager
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.isSameDay
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * onStatusChanged receives the new status together with savedDate(), and only when the status
 * actually changes.
 */
class TapItListRequest(private val model: GetTapIt = GetTapIt(),
                       private val onStatusChanged: (Int, Long) -> Unit = { _, _ -> }) : LastMarkSource<TapitUser> {
    companion object {
        /** No rounds left today. */
        const val tomorrow = 2
        /** No rounds left today, but a rewarded ad can unlock one. */
        const val tomorrowUnlock = 9
    }

    var status = 0
        private set
    // round and lastDate are written by setSavedRound and setSavedDate, but the logic reads
    // preferences through savedRound() and savedDate().
    private var round = 0
    private var lastDate = 0L
    // Set by reset(); while true the interval gate in requestList is skipped, and the flag is
    // cleared once a request passes the gates.
    private var requestLoading = false
    // True until a successful fetch has been recorded under "hasRequestTapit" (or when userCache
    // is null), so the first request skips the profile and interval checks.
    private var ignoreComplete = UserService.userCache?.getBoolean("hasRequestTapit", false) != true
    private var cache: List<TapitUser>

    init {
        // Restore the previously saved list from its encrypted cache file
        val modelCache = model.cache
        val dirName = modelCache.dirName
        val fileKey = modelCache.fileKey
        var list: List<TapitUser>? = null
        val dir = CacheManager.getCacheDirectory(dirName)
        // A null md5 gives a random name that matches no existing file, so the list starts empty.
        val name = CacheManager.md5(fileKey) ?: UUID.randomUUID().toString()
        val file = File(dir, name)
        try {
            if (file.exists()) {
                FileInputStream(file).use { stream ->
                val bytes = ByteArray(stream.available())
                stream.read(bytes)
                val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(TapitUser::class.java))
                val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                list = Gson().fromJson<List<TapitUser>>(String(decrypted, Charsets.UTF_8), type)
                }
            }
        } catch (e: Exception) {
            // Any read, decrypt or parse failure deletes the file, and cache falls back to an
            // empty list.
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        }
        cache = list ?: emptyList()
    }

    // Applies catchError(false) or catchError(true) depending on whether Levels.one or Levels.two
    // equals 3; otherwise the stream passes unchanged.
    object SchedulerTransformer : ObservableTransformer<List<TapitUser>, List<TapitUser>> {
        override fun apply(upstream: Observable<List<TapitUser>>): ObservableSource<List<TapitUser>> {
            var observable = upstream
            // 3 is the error status
            if (3 == Levels.one) {
                observable = observable.catchError(false)
            } else if (3 == Levels.two) {
                observable = observable.catchError(true)
            }
            return observable
        }
    }

    // Checks run in a fixed order and only the first gap is reported: net_assets for type D users
    // (5), education for others (6), looking_for (7), then contact_info for non-D users who have
    // not tapped skip (8).
    private fun checkProfileIncomplete(): Boolean {
        if (UserService.isTypeD() && UserService.user?.net_assets.isNullOrEmpty()) {
            status(5)
            return true
        }
        if (!UserService.isTypeD() && UserService.user?.education.isNullOrEmpty()) {
            status(6)
            return true
        }
        if (UserService.userProfile?.second?.looking_for.isNullOrEmpty()) {
            status(7)
            return true
        }
        if (UserService.userProfile?.second?.contact_info.isNullOrEmpty()
                && UserService.userCache?.getBoolean("clickedTapitSkip", false) != true
                && !UserService.isTypeD()) {
            status(8)
            return true
        }
        return false
    }

    private fun updateCache(list: List<TapitUser>) {
        cache = list
        // Persists through the same model.cache whose dirName and fileKey init reads back.
        model.cache.save(cache)
    }

    private fun setSavedRound(round: Int) {
        this.round = round
        UserService.userCache?.edit()?.putInt("tapitRound", round)?.apply()
    }

    private fun setSavedDate(date: Long) {
        this.lastDate = date
        UserService.userCache?.edit()?.putLong("tapitDate", lastDate)?.apply()
    }

    override fun readCache() = cache

    override fun requestList(more: Boolean?): Observable<List<TapitUser>> {
        if (UserService.user == null) {
            return Observable.empty()
        }
        Timber.e("request ${savedRound()} ${cache.isNotEmpty()}  ${cache.size}  ${tapitCountPerTime}")
        // A round already used today with a partly swiped list does not fetch. For example, with
        // tapitCountPerTime 10, round 1 and 3 cards left, this reports 2, which status() may turn
        // into 9.
        if (savedRound() > 0 && cache.isNotEmpty() && cache.size < tapitCountPerTime) {
            status(2)
            return Observable.empty()
        }
        Timber.e("maxCount  " + maxCount())
        if (savedRound() < maxCount()) {
            Timber.e("maxCount111")
            if (!ignoreComplete && checkProfileIncomplete()) {
                return Observable.empty()
            }
            Timber.e("maxCount111222")

            // Wait gate: with tapitInterval 60, a removal less than 59 000 ms ago gives status 4.
            // The gate is bypassed after reset() or while ignoreComplete holds.
            if (System.currentTimeMillis() - savedDate() < (tapitInterval - 1) * 1000 && !ignoreComplete && !requestLoading) {
                status(4)
                return Observable.empty()
            }
            requestLoading = false

            status(1)
            model.type = UserService.user?.type ?: ""
            model.initFilter()
            // Errors become status 3 and are swallowed by catchError(true). Each emitted list
            // marks "hasRequestTapit", refreshes state info, replaces the cache and bumps the
            // round; an empty list ends at status 2.
            return model.requestList2 { deserialize(it) }
                    .applyHttpSchedulers()
                    .compose(SchedulerTransformer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        status(3)
                    }
                    .catchError(true)
                    .doOnNext { list ->
                        ignoreComplete = false
                        UserService.userCache?.edit()?.putBoolean("hasRequestTapit", true)?.apply()
                        UserService.requestStateInfo().catchError(false).subscribe().addTo(UserService.disposables)

                        updateCache(list)
                        setSavedRound(savedRound() + 1)
                        status(0)
                        Timber.e("request1 " + list.isEmpty())
                        if (list.isEmpty()) {
                            status(2)
                        }
                    }
        }
        Timber.e("request2====")
        // Reached once today's rounds reach maxCount().
        status(2)
        return Observable.empty()
    }

    // Example: a stored "t,2" becomes "now,3", and adCount then adds one more round to maxCount().
    fun recordAd() {
        UserService.userCache?.edit()?.putString("tapitAds", "${System.currentTimeMillis()},${adCount() + 1}")?.apply()
    }

    fun removeUser(userId: String) {
        val list = cache.filter { it.user_id != userId }
        updateCache(list)
        setSavedDate(System.currentTimeMillis())
        if (cache.isEmpty()) {
            if (savedRound() < maxCount()) {
                if (checkProfileIncomplete()) {
                    return
                }
                status(4)
            } else {
                status(2)
            }
        }
    }

    fun clearCache() {
        updateCache(emptyList())
    }

    fun reset() {
        updateCache(emptyList())
        ignoreComplete = true
        requestLoading = true
    }

    // The element type comes from model.responseItem(). A code other than "200" throws
    // ApiThrowable, which requestList turns into status 3.
    fun deserialize(content: String): List<TapitUser> {
        val type = ParameterizedTypeImpl(ListResponse::class.java, arrayOf<Type>(model.responseItem()))
        val response = gson.fromJson<ListResponse<TapitUser>>(content, type)
        if (response.code != "200") {
            throw ApiThrowable(response.code)
        }
        return response.data
    }

    fun adCount(): Int {
        val json = UserService.userCache?.getString("tapitAds", "${System.currentTimeMillis()},0")
        // Reads the second comma-separated field, so "t,3" gives 3 and a non-numeric count gives
        // 0.
        return json?.split(",")?.get(1)?.toIntOrNull() ?: 0
    }

    fun savedRound(): Int {
        // Days are compared as yyyyMMdd strings in the device time zone. A different day,
        // including a savedDate of 0, writes 0 back and returns 0.
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        val day1 = format.format(System.currentTimeMillis())
        val day2 = format.format(savedDate())
        return if (day1 == day2) {
            UserService.userCache?.getInt("tapitRound", 0) ?: 0
        } else {
            UserService.userCache?.edit()?.putInt("tapitRound", 0)?.apply()
            0
        }
    }

    fun savedDate(): Long {
        return UserService.userCache?.getLong("tapitDate", 0L) ?: 0L
    }

    // Example: with tapitSkimThroughTimesNew 3 and 2 recorded ads, a non-VIP, uncertified user
    // gets 5 rounds.
    fun maxCount(): Int {
        val adSkip = adCount()
        return if (UserService.isVip)
            tapitSkimThroughTimesVip + adSkip
        else if (UserService.isCertified())
            tapitSkimThroughTimesOld + adSkip
        else tapitSkimThroughTimesNew + adSkip
    }

    fun currentStatus() = status

    // "1" sends a like and "2" the opposite. The card is removed from the feed at once, without
    // waiting for the network result, and request errors are swallowed.
    fun updateLike(id: String, isLike: Boolean) {
        UserService.user ?: return
        val task = if (isLike) LikeUser(id, "1").request().doOnNext {
            SudyDetailRequest(id).updateLiked(isLike)
        } else {
            LikeUser(id, "2").request().doOnNext {
                SudyDetailRequest(id).updateLiked(isLike)
            }
        }
        task.catchError(false).subscribe().addTo(UserService.disposables)
        removeUserFromFeed(id)
    }

    // Behaves the same as removeUser: it filters the user out, stamps the date, and if the list is
    // empty reports a profile gap, 4 (wait) or 2 (done for today).
    fun removeUserFromFeed(userId: String) {
        val list = cache.filter { it.user_id != userId }
        updateCache(list)
        setSavedDate(System.currentTimeMillis())
        if (cache.isEmpty()) {
            if (savedRound() < maxCount()) {
                if (checkProfileIncomplete()) {
                    return
                }
                status(4)
            } else {
                status(2)
            }
        }
    }

    fun ignoreComplete(isIgnore: Boolean) {
        ignoreComplete = isIgnore
    }

    // For non-VIP users, 2 becomes 9 unless ads were recorded today and either the count is five
    // or more or no ad is ready. For example, "today,2" with an ad ready gives 9, "today,5" gives
    // 2, and a count from another day gives 9.
    fun status(state: Int) {
        var state = state
        if (state == 2) {
            if (!UserService.isVip) {
                val json = UserService.userCache?.getString("tapitAds", "${System.currentTimeMillis()},0")
                val arr = json?.split(",")
                val day = arr?.get(0)?.toLong()
                if (day != null && isSameDay(day, System.currentTimeMillis()) && (arr!![1].toInt() >= 5 || !AdManager.isReady(false))) {
                    state = 2
                } else {
                    state = 9
                }
            }
        }

        // Repeated states are ignored, so the callback fires only on transitions.
        if (status != state) {
            status = state
            onStatusChanged(state, savedDate())
        }
    }
}
