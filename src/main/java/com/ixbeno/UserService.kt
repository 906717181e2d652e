/*
 * Keeps the signed-in user as a process-wide singleton and derives message permissions,
 * verification flags and the ads switch from it. On first use, init moves a legacy user JSON out
 * of the default preferences into per-user stores, or otherwise reads the encrypted cached user.
 * It then loads a cached detail and opens a per-user PreferenceStore. Every later user change goes
 * through changeUser or setUser into applyUser, which swaps the held instance, resets per-user
 * state on an id change or logout, saves the user under the current cache key and posts events.
 * stateInfo and showAds come from separate requests and feed the permission getters and isShowAds.
 */
package com.ixbeno

import android.net.Uri
import android.preference.PreferenceManager
import android.util.Base64
import com.adgvcxz.addTo
import com.google.gson.Gson
import com.torririx.base.location.LocationModel
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.PreferenceStore
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.content.request.GetBeautyVerifyInfo
import com.ixbeno.content.request.GetIncomeVerifyInfo
import com.ixbeno.content.response.IMToken
import com.ixbeno.content.response.IncomeVerifyInfo
import com.ixbeno.content.response.ShowAds
import com.ixbeno.content.response.StateInfo
import com.ixbeno.content.response.User
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.network.AesCipher
import com.ixbeno.network.request.TaskListRequest
import com.ixbeno.network.request.UserProfileRequest
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.account.DevicePrivilegeRequest
import com.ixbeno.network.request.account.boardForbidden
import com.ixbeno.network.request.account.messageForbidden
import com.ixbeno.network.request.account.momentsForbidden
import com.ixbeno.network.request.account.storyForbidden
import com.ixbeno.network.request.account.ShowAdsRequest
import com.ixbeno.network.request.account.IMTokenRequest
import com.ixbeno.network.request.account.LoginFlow
import com.ixbeno.network.request.account.StateInfoRequest
import com.ixbeno.utils.AdsEnabled
import com.ixbeno.utils.AesCrypto
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.CacheCleared
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.SessionEnded
import com.ixbeno.utils.VerifyHidden
import com.ixbeno.utils.VerifyStateChanged
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.PassedByAdmin
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.RemoveAllAds
import com.ixbeno.utils.VotedOut
import com.ixbeno.utils.StateUpdated
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.location.LocationHelper
import com.ixbeno.utils.rong.IMUtil
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.rong.imlib.model.UserInfo
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import com.ixbeno.network.createAlternateAes

object UserService {
    /**
     * Collects the subscriptions started in this object; applyUser clears it whenever the user id
     * changes, so work started for the previous account is disposed before the new account's
     * requests are added.
     */
    val disposables by lazy { CompositeDisposable() }
    /**
     * Written only inside this object (init and applyUser); outside code replaces it through
     * setUser or changeUser so the side effects in applyUser run.
     */
    var user: User? = null
        private set
    /**
     * Per-user preference store keyed by user_id; null while no user is held, and recreated by
     * applyUser when the id changes.
     */
    var userCache: PreferenceStore? = null
        private set

    /**
     * The setter forwards every assignment to onStateInfo, which resets the text and video consume
     * counters; assigning null skips that reset.
     */
    var stateInfo: StateInfo? = null
        set(value) {
            field = value
            onStateInfo(value)
        }

    /**
     * Changed only through setShowAds, which posts the ad events when the value actually changes.
     */
    private var showAds: ShowAds? = null

    /**
     * Before storing, the setter saves the profile half into the UserProfileRequest cache and the
     * detail half into UserDetailCache, both keyed by the current user id, or by an empty string
     * when no user is held. The assignment in init runs these side effects as well.
     */
    var userProfile: Pair<UserProfile?, UserDetail?>? = null
        set(userDetail) {
            UserProfileRequest(user?.user_id ?: "").cache?.save(userDetail?.first)
            userDetail?.second?.also {
                UserDetailCache.putUserDetail(
                    user?.user_id ?: "", it
                )
            }
            field = userDetail
        }

    /**
     * Set only by setVerifyPending and read only through isVerifyPending.
     */
    private var verifyPending = false

    /**
     * The forbidden value is the larger of the stateInfo value and the device value, or the device
     * value alone when stateInfo is null. For example, 0 and 30 give Timed(30) before user type is
     * checked. After that, a type-d user needs both certification and VIP for Allowed, while other
     * users get Allowed from certification alone. An uncertified user gets Notice when VIP and
     * NoVip otherwise.
     */
    val messagePermission: MessagePermission
        get() {
            if (user == null) return MessagePermission.NoVip
            val defaultMessageForbidden = stateInfo?.let {
                Math.max(it.messageForbidden(), DevicePrivilegeRequest.messageForbidden)
            } ?: DevicePrivilegeRequest.messageForbidden
            if (defaultMessageForbidden > 0) {
                return MessagePermission.Timed(defaultMessageForbidden)
            }
            if (isTypeD()) {
                //D类用户
                return if (isCertified()) {
                    if (isVip) MessagePermission.Allowed
                    else MessagePermission.NoVip
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            } else {
                //B类用户
                return if (isCertified()) {
                    MessagePermission.Allowed
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            }
        }
    
    /**
     * Matches messagePermission except for certified users who are not type d: they get Allowed
     * only when VIP or isVerified(), and NoVip otherwise. For example, a certified, unverified,
     * non-VIP type-b user gets NoVip here but Allowed from messagePermission.
     */
    val vipMessagePermission: MessagePermission
        get() {
            if (user == null) return MessagePermission.NoVip
            val defaultMessageForbidden = stateInfo?.let {
                Math.max(it.messageForbidden(), DevicePrivilegeRequest.messageForbidden)
            } ?: DevicePrivilegeRequest.messageForbidden
            if (defaultMessageForbidden > 0) {
                return MessagePermission.Timed(defaultMessageForbidden)
            }
            if (isTypeD()) {
                //D类用户
                return if (isCertified()) {
                    if (isVip) MessagePermission.Allowed
                    else MessagePermission.NoVip
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            } else {
                //B类用户
                return if (isCertified()) {
                    if (isVip || isVerified()) MessagePermission.Allowed
                    else MessagePermission.NoVip
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            }
        }

    //无论用户是vip还是背资料没有认证，都要看还是阻断
    val basicMessagePermission: MessagePermission
        get() {
            // Matches messagePermission except that certified type-d users get Allowed without
            // VIP. After the timed check, certification alone therefore gives Allowed for both
            // types, and uncertified users get Notice or NoVip depending on VIP.
            if (user == null) return MessagePermission.NoVip
            val defaultMessageForbidden = stateInfo?.let {
                Math.max(it.messageForbidden(), DevicePrivilegeRequest.messageForbidden)
            } ?: DevicePrivilegeRequest.messageForbidden
            if (defaultMessageForbidden > 0) {
                return MessagePermission.Timed(defaultMessageForbidden)
            }
            if (isTypeD()) {
                //D类用户
                return if (isCertified()) {
                    MessagePermission.Allowed
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            } else {
                //B类用户
                return if (isCertified()) {
                    MessagePermission.Allowed
                } else {
                    if (isVip) MessagePermission.Notice
                    else MessagePermission.NoVip
                }
            }
        }

    /**
     * Any exception during the legacy migration, including one from restoreUserSettings, falls
     * back to the encrypted cached user.
     */
    init {
        try {
            val preferenceStore = DefaultPreferenceStore
            val userString = preferenceStore.getString("user")
            if (userString.isNotEmpty()) {
                // The legacy string is blanked before it is parsed, so a string that fails to
                // parse is not retried on the next launch; the catch block then reads the cache
                // instead.
                preferenceStore.edit().putString("user", "").apply()
                val newUser = gson.fromJson(userString, User::class.java)
                val thirdUserPlatform = newUser.platform
                val thirdUserId = newUser.third_user_id
                // The stored sudy value is decrypted here and re-encrypted with a different cipher
                // by saveSudyPassword below.
                val sudy = AesCrypto.decryptHex(newUser.sudy, "Sudy")
                clearUserPrefs()
                //转移第三方登录信息
                if (thirdUserPlatform != null && thirdUserId != null) {
                    saveThirdUser(thirdUserPlatform, thirdUserId)
                }
                //转移sudy登录密码
                if (!sudy.isNullOrEmpty()) {
                    saveSudyPassword(sudy)
                }
                val rongToken = newUser.rong_token
                //转移融云token
                if (!rongToken.isNullOrEmpty()) {
                    // The legacy token is put into the IMTokenRequest cache for this user id, so
                    // the IM layer can find it without a new request.
                    val imTokenRequest = IMTokenRequest(newUser.user_id)
                    imTokenRequest.cache?.save(IMToken(rongToken))
                }
                // Copies the legacy e_mail field into email only when it holds text.
                if (!newUser.e_mail.isNullOrEmpty()) {
                    newUser.email = newUser.e_mail
                }
                restoreUserSettings(newUser)
                user = newUser
            } else {
                user = readCurrentUserCache()
            }
        } catch (ignore: Exception) {
            user = readCurrentUserCache()
        }
        // Use the cached profile, request it when nothing is cached
        userProfile = user?.let {
            // The cached detail is used when present; otherwise a detail request is fired in the
            // background and userProfile is assigned null for now. The user!! is safe because this
            // runs inside user?.let.
            UserDetailRequest(it.user_id).readCache().firstOrNull().also { detail ->
                if (detail == null) {
                    UserDetailRequest(user!!.user_id).requestList()
                        .catchError().subscribe().addTo(disposables)
                }
            }
        }
        userCache = user?.let {
            PreferenceStore(it.user_id)
        }
    }

    // Reads the encrypted user json stored under the current cache key
    private fun readCurrentUserCache(): User? {
        // The file lives in the directory for cacheKey.key and is named by the md5 of
        // cacheKey.api. If md5 returns null, a random UUID name is used, which in effect finds no
        // file and yields null.
        val cacheKey = CacheKey.forCurrentUser()
        val key = cacheKey.key
        val name = cacheKey.api
        val dir = CacheManager.getCacheDirectory(key)
        val fileName = CacheManager.md5(name) ?: UUID.randomUUID().toString()
        val jsonFile = File(dir, fileName)
        var cachedUser: User? = null
        try {
            if (jsonFile.exists()) {
                val stream = FileInputStream(jsonFile)
                // Reads available() bytes with a single read into a buffer of that size.
                val bytes = stream.use { ByteArray(it.available()).also { b -> it.read(b) } }
                // The bytes are decrypted with the cache cipher key and IV before Gson parses
                // them.
                val aesCipher = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv())
                val json = String(aesCipher.decryptBytes(bytes))
                cachedUser = Gson().fromJson(json, User::class.java)
                stream.close()
            } else {
                cachedUser = null
            }
        } catch (e: Exception) {
            // A file that cannot be decrypted or parsed is deleted, so the next launch does not
            // fail on it again; the method then returns null.
            CacheManager.removeCache(key, name)
            e.printStackTrace()
        }
        return cachedUser
    }

    /**
     * Every user change funnels through here. The new user replaces the old one only when they
     * differ, and the per-user side effects depend on whether the id changed.
     */
    private fun applyUser(newUser: User?) {
        // Clearing happens first, so requests from the previous account, or from no account, are
        // disposed before the new ones below are added.
        if (user?.user_id != newUser?.user_id) {
            disposables.clear()
        }
        // Compares with User.equals, so a change that leaves the user equal posts no events and
        // saves nothing.
        if (user != newUser) {
            // Logout path: drops the user, state, ads flag and per-user prefs, deletes the cached
            // user JSON, clears unread counts and posts SessionEnded.
            if (newUser == null) {
                user = null
                stateInfo = null
                setShowAds(null)
                userCache = null
                CacheKey.forCurrentUser().delete()
                UnreadCountManager.clearAll()
                SessionEnded.post()
            } else {
                // The previous id and type are captured before user is overwritten so the
                // type-change and new-id checks below can compare against them.
                val userId = user?.user_id
                val userType = user?.type
                user = newUser
                // A type change is posted only when a previous type existed, so the first login
                // does not post UserTypeUpdated.
                if (userType != null && userType != newUser.type) {
                    //用户身份类型变更
                    UserTypeUpdated.post()
                }
                // Also true on first login, when the previous id is null.
                if (userId != newUser.user_id) {
                    userCache = PreferenceStore(newUser.user_id)
                    // The user's coordinates seed LocationHelper only when no location is known
                    // and both strings parse to non-zero doubles. For example, "31.2" and "121.5"
                    // set a location, while "0" or an empty string for either leaves it unset.
                    if (LocationHelper.getLocation() == null) {
                        newUser.latitude.toDoubleOrNull()?.takeIf { it != 0.0 }?.let { latitude ->
                            newUser.longitude.toDoubleOrNull()?.takeIf { it != 0.0 }?.let { longitude ->
                                LocationHelper.setLocation(LocationModel(latitude, longitude))
                            }
                        }
                    }
                    //第一次收到用户数据
                    requestStateInfo().subscribe().addTo(disposables)
                    ShowAdsRequest().request().subscribe().addTo(disposables)
                    UnreadCountManager.loadAll()
                }
                // Runs on every change, not only on a new id. The user is then saved under the
                // same key readCurrentUserCache reads on the next launch.
                IMUtil.connectIfLoggedIn().subscribe().addTo(disposables)
                CacheKey.forCurrentUser().save(gson.toJson(newUser))
                Timber.d("                 ${newUser.user_id}")
                UserUpdated(newUser).post()
                //更新注册用户信息
                IMUtil.refreshCurrentUser()
                // A VIP user posts RemoveAllAds on each change that reaches this point.
                if (newUser.isVip) RemoveAllAds.post()
            }
        }
    }

    /**
     * Without a user this only resets notifications, counts, state and ads. With a user it starts
     * the login refresh followed by a detail request, plus IM, coin, task, consume, unread and
     * message work. stateInfo and showAds are taken from their caches here rather than requested.
     */
    fun loadUserData() {
        if (user == null) {
            IMUtil.clearNotifications()
            UnreadCountManager.clearAll()
            stateInfo = null
            setShowAds(null)
        } else {
            LoginFlow().login()
                .flatMap { UserDetailRequest(it.user_id).requestList() }
                .catchError().subscribe().addTo(disposables)
            IMUtil.connectIfLoggedIn().subscribe().addTo(disposables)
            CoinManager.fetchCoinNumber().subscribe().addTo(disposables)
            TaskListRequest().requestList().catchError(false)
                .subscribe().addTo(disposables)
            ConsumeManager.refresh().subscribe().addTo(disposables)
            ConsumeManager.observeTextRequest()
                .catchError(false).subscribe().addTo(disposables)
            UnreadCountManager.loadAll()
            MessageManager.startListening()
            // Assigning through the setter also resets the consume counters from the cached state.
            stateInfo = StateInfoRequest().readFromCache() as StateInfo?
            setShowAds(ShowAdsRequest().readFromCache() as ShowAds?)
            Timber.d("Userservice  $stateInfo   $showAds")
        }
    }

    /**
     * The login reply is not passed to applyUser here; fetchLoginUser is the path that replaces the
     * held user.
     */
    fun refreshLogin() {
        // For each login reply this requests fresh state info and the ads setting; a VIP reply
        // also posts RemoveAllAds and BecomeVip.
        LoginFlow().login()
            .catchError()
            .doOnNext {
                requestStateInfo().catchError().subscribe().addTo(disposables)
                if (it.isVip) {
                    RemoveAllAds.post()
                    BecomeVip.post()
                }
                ShowAdsRequest().request().subscribe().addTo(disposables)
            }
            .subscribe().addTo(disposables)
    }

    /**
     * Feeds each login reply into applyUser, so the held user, cache and events follow the server.
     */
    fun fetchLoginUser() {
        LoginFlow().login()
            .catchError()
            .subscribe { applyUser(it) }.addTo(disposables)
    }

    /**
     * Copies four per-user boolean settings from the default preferences, where the key has the
     * user id appended, into the per-user store under the bare key name. Missing keys become
     * false. Exceptions propagate to the catch in init.
     */
    private fun restoreUserSettings(newUser: User) {
        val perUserPreferenceStore = PreferenceStore(newUser.user_id)
        val oldPreferenceStore = PreferenceManager.getDefaultSharedPreferences(app)
        perUserPreferenceStore.edit()
            .putBoolean("SugatTips", oldPreferenceStore.getBoolean("SugatTips${newUser.user_id}", false))
            .apply()
        perUserPreferenceStore.edit()
            .putBoolean("Traceless", oldPreferenceStore.getBoolean("Traceless${newUser.user_id}", false))
            .apply()
        perUserPreferenceStore.edit()
            .putBoolean("BlokeMessage", oldPreferenceStore.getBoolean("BlokeMessage${newUser.user_id}", false))
            .apply()
        perUserPreferenceStore.edit()
            .putBoolean("ControlSeeYout", oldPreferenceStore.getBoolean("ControlSeeYout${newUser.user_id}", false))
            .apply()
        // The legacy filter file sits at cache/<user_id>/md5 of "KeySudyFilter" under the app
        // cache dir; when present it is decrypted, parsed and saved again through
        // CacheKey.forSudyFilter.
        val userCacheFile = File(File(app.cacheDir, "cache"), newUser.user_id)
        val filterFile = File(userCacheFile, CacheManager.md5("KeySudyFilter"))
        if (filterFile.exists()) {
            val stream = FileInputStream(filterFile)
            val bytes = stream.use { ByteArray(it.available()).also { b -> it.read(b) } }
            val aesCipher = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv())
            val filterFileJson = String(aesCipher.decryptBytes(bytes))
            val filter: SudyFilterModel = gson.fromJson(filterFileJson, SudyFilterModel::class.java)
            stream.close()
            CacheKey.forSudyFilter(newUser.user_id).save(filter)
        }
    }

    /**
     * Blanks the three stored login credentials; afterwards isThirdPartyUser is true only if
     * stateInfo reports a third-party user.
     */
    fun clearUserPrefs() {
        val preferenceStore = DefaultPreferenceStore
        preferenceStore.edit().putString("sudy", "").apply()
        preferenceStore.edit().putString("thirdUserId", "").apply()
        preferenceStore.edit().putString("thirdUserPlatform", "").apply()
    }

    fun isCertified() = user?.is_certified == "2"

    //认证被驳回
    val isCertificationRevoked: Boolean
        get() = user?.is_certified == "3"

    fun isTypeD() = user?.type == "d"

    fun hasType() = user?.type?.isNotEmpty() == true

    fun hasUserId() = user?.user_id?.isNotEmpty() == true

    /**
     * 是否验证了邮箱
     */
    val isCertifiedEmail: Boolean
        get() = user?.is_certified_email == "1"

    val isMale get() = user?.sex == "1"

    /**
     * Stays as last set through setVerifyPending, independent of the user.
     */
    val isVerifyPending get() = verifyPending

    val isVip get() = user?.isVip == true

    /**
     * Ads show unless the user is VIP or showAds says "0". A null showAds counts as showing, so a
     * non-VIP user with no ads reply sees ads.
     */
    val isShowAds: Boolean
        get() {
            Timber.d("show $isVip  ${showAds?.is_show_ads}")
            return !isVip && showAds?.is_show_ads != "0"
        }

    /**
     * 是否做了真人认证
     */
    fun isVerified() = user?.is_verify == "2"

    /**
     * True when is_verify is "0" or stateInfo reports beauty_verify_is_disabled as "1"; with no
     * user and no state it is false.
     */
    val canShowBeautyVerify
        get() = user?.is_verify == "0" || stateInfo?.beauty_verify_is_disabled == "1"

    val isVerifyRejected get() = user?.is_verify == "3"

    /**
     * && binds tighter than ||, so this is true when both stored third-party values are non-empty,
     * or when stateInfo reports "1".
     */
    val isThirdPartyUser: Boolean
        get() {
            val preferenceStore = DefaultPreferenceStore
            return preferenceStore.getString("thirdUserId").isNotEmpty()
                    && preferenceStore.getString("thirdUserPlatform").isNotEmpty()
                    || stateInfo?.is_third_user == "1"
        }

    /**
     * The user change runs first, so BecomeVip subscribers see the updated user. setShowAds("0")
     * posts RemoveAllAds only if the ads value changes.
     */
    fun becomeVip(date: String) {
        changeUser {
            is_vip = "1"
            vip_expiry_date = date
            is_certified = "2"
        }
        setShowAds(ShowAds("0"))
        BecomeVip.post()
    }

    /**
     * Credentials are cleared before applyUser(null) disposes requests and posts SessionEnded. If
     * no user is held, applyUser does nothing and only the IM disconnect and profile reset run.
     */
    fun logout() {
        clearUserPrefs()
        applyUser(null)
        IMUtil.disconnect()
        UserProfileManager.reset()
    }

    fun verifyFailed() {
        changeUser {
            is_verify = "0"
        }
        VerifyStateChanged.post()
    }

    fun voteOut() {
        changeUser {
            is_certified = "3" // 被否决
        }
        VotedOut.post()
    }

    fun refreshCoin() {
        CoinManager.fetchCoinNumber().subscribe().addTo(disposables)
    }

    /**
     * A coin value that does not parse as an Int reads as 0.
     */
    val coinCount get() = CoinManager.currentCoin.toIntOrNull() ?: 0

    fun getSuperLikeCount() = stateInfo?.super_like_count ?: "0"

    /**
     * Does nothing when no state info is held.
     */
    fun setSuperLikeCount(value: String) {
        stateInfo?.super_like_count = value
    }

    fun saveCoinCount(count: Int) {
        CoinManager.updateCoin(count.toString())
    }

    fun saveThirdUser(platform: String, id: String) {
        clearUserPrefs()
        DefaultPreferenceStore.edit().putString("thirdUserId", id).apply()
        DefaultPreferenceStore.edit().putString("thirdUserPlatform", platform).apply()
    }

    /**
     * Clears all stored credentials first, including any third-party id, then stores the password
     * AES-encrypted and Base64-encoded.
     */
    fun saveSudyPassword(password: String) {
        clearUserPrefs()
        val encryptSudyPass = Base64.encodeToString(createAlternateAes().encrypt(password), Base64.DEFAULT)
        DefaultPreferenceStore.edit().putString("sudy", encryptSudyPass).apply()
    }

    /**
     * Decrements the stored count but floors at "0": for example, "3" becomes "2", while "0", null
     * or non-numeric text becomes "0". The object is changed in place without going through the
     * stateInfo setter.
     */
    fun decrementSecretViews() {
        stateInfo?.also {
            val count = it.secret_remaining_views?.toIntOrNull() ?: 0
            it.secret_remaining_views = if (count > 0) (count - 1).toString() else "0"
        }
    }

    fun decrementContactViews() {
        stateInfo?.also {
            val count = it.contact_remaining_views?.toIntOrNull() ?: 0
            it.contact_remaining_views = if (count > 0) (count - 1).toString() else "0"
        }
    }

    /**
     * Reads user once into a local so the smart cast covers both checks; true only for certified
     * users who are also verified or VIP.
     */
    val isCertifiedVerified: Boolean
        get() {
            val currentUser = user
            return currentUser?.is_certified == "2" && (currentUser.is_verify == "2" || isVip)
        }

    fun passByAdmin() {
        changeUser {
            is_passed_by_admin = "1"
            is_certified = "2"
        }
        PassedByAdmin.post()
    }

    /**
     * && binds tighter than ||, so this is true when is_certified is "0", or when a user id exists
     * but the type is empty.
     */
    fun needsCertification() = user?.is_certified == "0" || hasUserId() && !hasType()

    fun revealBeautyVerify() {
        changeUser {
            beauty_verify_is_disabled = "0"
            is_verify = "2"
        }
        VerifyStateChanged.post()
    }

    /**
     * Besides the user copy, the lambda zeroes both view counts on the shared stateInfo object
     * directly. A login refresh follows, and its reply is not passed to applyUser.
     */
    fun onVipPurchaseFailed() {
        changeUser {
            vip_expiry_date = ""
            is_vip = "0"
            stateInfo?.contact_remaining_views = "0"
            stateInfo?.secret_remaining_views = "0"
        }
        CacheCleared.post()
        LoginFlow().login()
            .catchError()
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Maps sex_filter "3" to "0" and "2" to "1"; any other value, or no user, gives an empty
     * string.
     */
    val sexFilter get() = when (user?.sex_filter) {
        "3" -> "0"
        "2" -> "1"
        else -> ""
    }

    /**
     * On success is_verify becomes "2". On failure, a user already at "2" keeps it and gets
     * beauty_verify_is_disabled set to "3"; otherwise is_verify becomes "3". refreshBeautyVerify
     * then fetches server values that overwrite these fields.
     */
    fun onVerifyResult(isVerify: Boolean) {
        changeUser {
            if (isVerify) {
                is_verify = "2" // 验证成功
                if (change_beauty_verify_state == "0") {
                    change_beauty_verify_state = "0"
                }
            } else if (is_verify == "2") {
                beauty_verify_is_disabled = "3"
            } else is_verify = "3"
        }
        refreshBeautyVerify()
    }

    fun changeVerifyFailed() {
        changeUser {
            change_beauty_verify_state = "3" // 重新认证失败
        }
        refreshBeautyVerify()
    }

    fun hideVerify() {
        changeUser {
            beauty_verify_is_disabled = "1"
        }
        VerifyHidden.post()
    }

    private fun refreshBeautyVerify() {
        user?.also {
            updateBeautyVerify()
        }
    }

    /**
     * Applies the three verification fields from the server reply through changeUser, then caches
     * the reply under GetBeautyVerifyInfo's simple name plus the user id.
     */
    private fun updateBeautyVerify() {
        if (user != null) {
            GetBeautyVerifyInfo().request()
                .catchError()
                .subscribe {
                    changeUser {
                        change_beauty_verify_state = it.change_beauty_verify_state
                        beauty_verify_is_disabled = it.beauty_verify_is_disabled
                        is_verify = it.is_verify
                    }
                    CacheManager.writeToCache(
                        GetBeautyVerifyInfo::class.java.simpleName
                                + user?.user_id, "get_beauty_verify", it
                    )
                }.addTo(disposables)
        }
    }

    /**
     * Without a user this is false. Otherwise it needs certification and at least one of VIP,
     * verification, or a type-specific parameter equal to "0".
     */
    val isCommentRestricted: Boolean get() {
        val currentUser = user ?: return false
        val restriction =
            if (isTypeD())
                parameters.moments_comment_restricted_d
            else
                parameters.moments_comment_restricted_b
        return currentUser.is_certified == "2"
                && (isVip || isVerified() || restriction == "0")
    }

    fun setVerifyPending(isPending: Boolean) {
        verifyPending = isPending
    }

    /**
     * Nothing is subscribed here; each emission sets stateInfo, which resets the consume counters,
     * mirrors two privacy flags into the per-user prefs and posts StateUpdated. Callers must
     * subscribe for any of this to happen.
     */
    fun requestStateInfo(): Observable<StateInfo> = StateInfoRequest().request()
        .doOnNext {
            stateInfo = it
            userCache?.edit()?.putBoolean("BlokeMessage", it.blockmessage_is_open == "1")?.apply()
            userCache?.edit()?.putBoolean("ControlSeeYout", it.is_open_control_who_see_you == "1")?.apply()
            StateUpdated.post()
        }

    /**
     * Counts that are missing or non-numeric reset to 0; for example, message_count "abc" resets
     * text consume to 0.
     */
    private fun onStateInfo(stateInfo: StateInfo?) {
        stateInfo?.also {
            ConsumeManager.resetTextConsume(
                it.message_count?.toIntOrNull() ?: 0, false
            )
            ConsumeManager.resetVideoConsume(
                it.video_message_mins?.toIntOrNull() ?: 0, false
            )
        }
    }

    /**
     * Posts only when the value changes. "0" posts RemoveAllAds; any other value, including null,
     * posts AdsEnabled unless the user is VIP.
     */
    fun setShowAds(showAds: ShowAds?) {
        if (UserService.showAds != showAds) {
            UserService.showAds = showAds
            if (showAds?.is_show_ads == "0") {
                RemoveAllAds.post()
            } else if (!isVip) {
                AdsEnabled.post()
            }
        }
    }

    fun isTypeB() = user?.type == "b"

    /**
     * Works on a copy so applyUser can compare the old and new users; does nothing when no user is
     * held.
     */
    fun changeUser(action: User.() -> Unit) {
        user?.copy()?.apply {
            action(this)
            Timber.d(this.user_id)
            applyUser(this)
        }
    }

    fun setUser(newUser: User?) {
        applyUser(newUser)
    }

    /**
     * Returns the decrypted cached info as an Observable when the cache file exists and parses.
     * Otherwise it returns a network request that writes its reply to the same cache key and name.
     * A broken cache file is removed and the network path is used.
     */
    fun getIncomeVerifyInfo(): Observable<IncomeVerifyInfo> {
        val cacheFileKey = GetIncomeVerifyInfo::class.java.simpleName + user?.user_id
        val file = CacheManager.getCacheDirectory(cacheFileKey)
        val fileName = CacheManager.md5("get_income_verify") ?: UUID.randomUUID().toString()
        val jsonFile = File(file, fileName)
        var bean: IncomeVerifyInfo? = null
        var request: Observable<IncomeVerifyInfo>? = null
        try {
            if (jsonFile.exists()) {
                val stream = FileInputStream(jsonFile)
                val bytes = stream.use { ByteArray(it.available()).also { b -> it.read(b) } }
                val aesCipher = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv())
                val json = String(aesCipher.decryptBytes(bytes))
                val info: IncomeVerifyInfo = Gson().fromJson(json, IncomeVerifyInfo::class.java)
                bean = info
                stream.close()
            } else {
                bean = null
            }
        } catch (e: Exception) {
            CacheManager.removeCache(cacheFileKey, "get_income_verify")
            e.printStackTrace()
        }
        bean?.also {
            request = it.toObservable()
        }
        if (request == null) {
            request = GetIncomeVerifyInfo().request()
                .doOnNext {
                    CacheManager.writeToCache(
                        GetIncomeVerifyInfo::class.java.simpleName
                                + user?.user_id, "get_income_verify", it
                    )
                }.applyHttpSchedulers().catchError()
        }
        return request!!
    }

    /**
     * Builds the IM UserInfo from the user's id, realname and parsed avatar; null when no user is
     * held.
     */
    val userInfo: UserInfo?
        get() = user?.let {
            UserInfo(it.user_id, it.realname, Uri.parse(it.avatar))
        }

}
