/*
 * Wraps the RongCloud IM SDK for the app: one-time SDK setup gated on a stored consent flag,
 * connecting with a token from cache or network, blacklisting, and resolving chat users into
 * UserInfo. init must run first, since it initialises RongIM, swaps in the custom extension module
 * and registers this object as the SDK's user-info provider. The users map is shared by
 * fetchUserInfo, getUserInfo, getCachedUserInfo and startPrivate; lookups fill it and nothing here
 * removes entries. The connecting flag is set by connectIfLoggedIn's result and reset by
 * disconnect.
 */
package com.ixbeno.utils.rong

import android.app.Application
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.IMGetUser
import com.ixbeno.content.response.IMUserInfo
import com.ixbeno.dialog.checkAuthorization
import com.ixbeno.isEnabled
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request.account.IMTokenRequest
import com.ixbeno.utils.UnBlockUsers
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.app
import io.reactivex.Observable
import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imkit.utils.SystemUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo
import io.rong.message.RichContentMessage
import io.rong.push.RongPushClient
import timber.log.Timber
import com.torririx.base.util.ex.RxBusUtils

/**
 * A singleton, so the flags and the user map below are shared by every caller in the process.
 */
object IMUtil : RongIM.UserInfoProvider {

    /**
     * Set once inside init and never reset; clearNotifications also checks it.
     */
    private var initialized = false
    private var connecting = false

    /**
     * Keyed by the userId that was asked for, not by the id in the server reply.
     */
    private val users = mutableMapOf<String, UserInfo>()


    /**
     * Reads "Agree ID" from the named preferences file first; if it is only true in the default
     * preferences, it is copied over, so later launches find it directly. Without the flag nothing
     * is initialised and later RongIM calls run against an uninitialised SDK.
     */
    fun init(app: Application) {

        val sharedPreferences = app.getSharedPreferences("sudy", Context.MODE_PRIVATE)

        // Initialization only happens once the "Agree ID" flag is set.
        var agreeId = sharedPreferences.getBoolean("Agree ID", false)

        // Migrate the flag from the default preferences
        if (!agreeId) {

            val preferences = PreferenceManager.getDefaultSharedPreferences(app)
            agreeId = preferences.getBoolean("Agree ID", false)

            if (agreeId) {
                sharedPreferences.edit().putBoolean("Agree ID", true).apply()
            }
        }

        // initialized is set before RongIM.init, so a second init call does nothing.
        if (agreeId && !initialized) {
            val applicationInfo = app.applicationInfo
            initialized = true
            RongIM.init(app)
            // IMMessage.init runs only when the current process name equals the package name, so
            // other processes of the app skip message listening.
            if (applicationInfo.packageName == SystemUtils.getCurProcessName(app.applicationContext)) {
                //注册消息监听
                IMMessage.init()
            }

            // Custom Extension Module
            var module: IExtensionModule? = null
            val modules: List<IExtensionModule>? = RongExtensionManager.getInstance().extensionModules
            if (modules != null) {
                for (m in modules) {
                    // Replace the default extension module with the custom one
                    if (m is DefaultExtensionModule) {
                        module = m
                        break
                    }
                }

                // SudyExtensionModule is registered only in place of a DefaultExtensionModule; if
                // none is found, no custom module is added.
                if (module != null) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(module)
                    RongExtensionManager.getInstance().registerExtensionModule(SudyExtensionModule())
                }
            }

            // From here on the SDK calls getUserInfo below whenever it needs a profile.
            RongIM.setUserInfoProvider(this, true)
        }


    }

    /**
     * Emits true once connected, or nothing when disabled, already connecting or the user has no
     * realname. Example: with no cached token, retry(3) allows up to four token requests before
     * the error reaches doOnError.
     */
    fun connectIfLoggedIn(): Observable<Boolean> {
        // Requires a non-empty realname; connecting blocks a second connect while one is running
        // or connected; a failed connect and disconnect clear it.
        return if (isEnabled && !connecting && UserService.user?.realname?.isNotEmpty() == true) {
            connecting = true
            // Sets the SDK's current user before connecting, so it has a profile when the
            // connection opens.
            refreshCurrentUser()
            val request = IMTokenRequest()
            (request.readFromCache()?.im_token?.toObservable()
                ?: request
                    .request()
                    .retry(3)
                    .map { it.im_token })
                    .flatMap { connect2(it) }
                    // no token or a failed connect leaves connecting false, so a later call tries again
                    .defaultIfEmpty(false)
                    .doOnNext { connecting = it }
                    .doOnError { connecting = false }
                    .catchError()

        } else {
            Observable.empty()
        }
    }

    /**
     * Removes the id from the SDK blacklist without a callback, then posts UnBlockUsers on the bus
     * for subscribers; blockUser posts no such event.
     */
    fun unblockUser(userId: String) {
        RongIMClient.getInstance().removeFromBlacklist(userId, null)
        RxBusUtils.post(UnBlockUsers(userId))
    }

    fun blockUser(userId: String) {
        RongIMClient.getInstance().addToBlacklist(userId, null)

    }

    /**
     * Reads only the map and never fetches, so it returns null for ids not looked up yet.
     */
    fun getCachedUserInfo(userId: String): UserInfo? {
        return users[userId]
    }

// Disconnect from RongCloud ...........................................................................

    /**
     * 解除融合云连接
     */
    fun disconnect() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().disconnect()
        }

        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().disconnect()
            RongIMClient.getInstance().logout()
        }
        // Clearing the current user and the connecting flag lets the next connectIfLoggedIn start
        // a fresh connection.
        RongIM.getInstance().currentUserInfo = null
        connecting = false
    }


    fun clearNotifications() {
        if (initialized)
            RongPushClient.clearAllNotifications(app)
    }

// Helpers .............................................................................................
    fun fetchUserInfo(userId: String): Observable<UserInfo> {
        // A cache hit emits at once without a request. For error 50005 the emitted IMUserInfo
        // placeholder also passes through the map step, which replaces the entry written just
        // above.
        return if (users.containsKey(userId)) {
            Observable.just(users[userId]!!)
        } else {
            IMGetUser(userId)
                    .request()
                    .onErrorResumeNext { it: Throwable ->
                        // Only API error 50005 caches this placeholder and becomes a "deleted"
                        // user that the map below caches; other errors emit nothing.
                        if (it is ApiThrowable && it.code == "50005") {
                            UserInfo(userId, "deleted", Uri.parse("")).apply {
                                extra = ""
                                users[userId] = this
                                RongIM.getInstance().refreshUserInfoCache(this)
                            }
                        }
                        if (it is ApiThrowable && it.code == "50005") {
                            Observable.just(IMUserInfo(userId, "deleted", "", "", "0"))
                        } else {
                            Observable.empty<IMUserInfo>()
                        }
                    }
                    .map { user ->
                        UserInfo(user.user_id, user.realname, Uri.parse(user.avatar)).apply {
                            extra = user.is_super_like_me
                            // The entry is stored under the requested userId, so later cache hits
                            // match the caller's id.
                            users[userId] = this
                            RongIM.getInstance().refreshUserInfoCache(this)
                        }
                    }
        }

    }

    /**
     * Turns the SDK's connect callback into an Observable; each subscription sets the voice and
     * read-receipt options and calls connect again.
     */
    private fun connect2(token: String): Observable<Boolean> {

        return Observable.create { emitter ->
            RongIM.getInstance().setVoiceMessageType(RongIM.VoiceMessageType.HighQuality)
            RongIM.getInstance().setReadReceiptConversationTypeList()
            RongIM.connect(token, object : RongIMClient.ConnectCallback() {
                override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
                    Timber.e("onDatabaseOpened  $status")
                }

                override fun onError(code: RongIMClient.ConnectionErrorCode?) {
                    Timber.e("连接融云发生错误  $code")
                    // Errors after disposal are dropped, and a null code is only logged, so the
                    // stream then gets neither a value nor an error.
                    if (!emitter.isDisposed && code != null) {
                        if (code == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) {// Token incorrect
                            // Deleting the cached token makes the next connectIfLoggedIn request a
                            // new one from the network instead of reusing the rejected token.
                            IMTokenRequest().cache?.delete()
                            emitter.onError(Throwable())
                        } else {
                            emitter.onError(Throwable(code.name))
                        }
                    }
                }

                override fun onSuccess(userId: String) {
                    // Refreshes unread counts, then emits true and completes; connectIfLoggedIn
                    // copies that true into connecting.
                    UnreadCountManager.updateMessage()
                    emitter.onNext(true)
                    emitter.onComplete()
                }

            })
        }

    }

    /**
     * Called by the SDK. Returns a cached profile at once; otherwise it returns null, starts a
     * request, and refreshUserInfoCache later pushes the result to the SDK. Until that answer
     * arrives, each repeated call for the same id starts another request.
     */
    override fun getUserInfo(userId: String): UserInfo? {

        if (users.containsKey(userId)) {
            return users[userId]!!
        } else {

            // Fetches in the background; refreshUserInfoCache later pushes the result to the SDK,
            // and the subscription is tied to the app's disposables.
            IMGetUser(userId)
                    .request()
                    .catchError {
                        // Error 50005 stores a "deleted" placeholder with an empty avatar, so
                        // later calls for this id return it from the map.
                        if (it is ApiThrowable && it.code == "50005") {
                            UserInfo(userId, "deleted", Uri.parse("")).apply {
                                extra = ""
                                users[userId] = this
                                RongIM.getInstance().refreshUserInfoCache(this)
                            }
                        }
                    }
                    .subscribe { user ->
                        UserInfo(user.user_id, user.realname, Uri.parse(user.avatar)).apply {
                            extra = user.is_super_like_me
                            users[userId] = this
                            RongIM.getInstance().refreshUserInfoCache(this)
                        }
                    }
                    .addTo(app.disposables)

            return null
        }

    }

    /**
     * The chat title is the given name, else the cached name, else an empty string; the chat opens
     * only inside the checkAuthorization block.
     */
    fun startPrivate(context: Context, userId: String, name: String? = null) {
        context.checkAuthorization {
            RongIM.getInstance().startPrivateChat(context, userId, name ?: users[userId]?.name ?: "")
        }
    }

    /**
     * When UserService has no userInfo, the SDK's current user is left unchanged.
     */
    fun refreshCurrentUser() {
        UserService.userInfo?.let {
            RongIM.getInstance().currentUserInfo = it
        }
    }

    fun sendSuperLikeMessage(userId: String) {
        // Sends a rich message whose title, body and image come from the arguments below; the
        // third argument repeats the title string.
        IMMessage.sendMessage(
                userId,
                RichContentMessage.obtain(R.string.i_super_like_you.string, R.string.you_special_for_me.string, "https://cdn.example/public/match/ic_superlike.png"),
                R.string.i_super_like_you.string
        )
    }


}
