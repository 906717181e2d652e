// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (the library can't be had here): the chat kit's entry.
// It sets the kit up, connects the client with the app's IM token, keeps the user info cache (filled by
// the app's UserInfoProvider), holds the app's listeners that the conversation screens call, sends
// messages (attaching the sender's user info when asked) and opens a conversation through its rong:// URI.
package io.rong.imkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import io.rong.imkit.model.UIConversation
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.LocationMessage

class RongIM private constructor() {

    enum class VoiceMessageType { Ordinary, HighQuality }

    interface UserInfoProvider {
        /** The user's info, or null while it is being fetched (then refreshUserInfoCache hands it on). */
        fun getUserInfo(userId: String): UserInfo?
    }

    interface LocationProvider {
        fun onStartLocation(context: Context, callback: LocationCallback)

        interface LocationCallback {
            fun onSuccess(message: LocationMessage)
            fun onFailure(reason: String)
        }
    }

    /** Clicks in the conversation list; returning true means the app handled them. */
    interface ConversationListBehaviorListener {
        fun onConversationPortraitClick(context: Context, type: Conversation.ConversationType?, userId: String?): Boolean
        fun onConversationPortraitLongClick(context: Context?, type: Conversation.ConversationType?, userId: String?): Boolean
        fun onConversationLongClick(context: Context?, view: View?, uiConversation: UIConversation): Boolean
        fun onConversationClick(context: Context, view: View?, uiConversation: UIConversation): Boolean
    }

    /** Clicks in a conversation; returning true means the app handled them. */
    interface ConversationClickListener {
        fun onUserPortraitClick(context: Context, type: Conversation.ConversationType, userInfo: UserInfo, s: String): Boolean
        fun onUserPortraitLongClick(context: Context?, type: Conversation.ConversationType?, userInfo: UserInfo?, extra: String?): Boolean
        fun onMessageClick(context: Context, view: View, message: Message): Boolean
        fun onMessageLinkClick(context: Context?, extra: String?, message: Message?): Boolean
        fun onMessageLongClick(context: Context, view: View?, message: Message): Boolean
    }

    private val users = HashMap<String, UserInfo>()
    private var attachUserInfo = false
    var voiceMessageType = VoiceMessageType.Ordinary
        private set
    var readReceiptTypes: List<Conversation.ConversationType> = emptyList()
        private set

    /** The signed-in user's info, shown beside the messages they send. */
    var currentUserInfo: UserInfo? = null
        set(value) {
            field = value
            value?.let { refreshUserInfoCache(it) }
        }

    /** The cached info of [userId], else what the provider gives (cached when asked to). */
    fun getUserInfo(userId: String): UserInfo? = users[userId] ?: userInfoProvider?.getUserInfo(userId)?.also {
        if (cacheUserInfo) users[userId] = it
    }

    fun refreshUserInfoCache(userInfo: UserInfo) {
        users[userInfo.userId] = userInfo
        RongIMClient.getInstance().notifyChanged()
    }

    /**
     * This stub only stores the type. The kit records voice messages in the chosen quality.
     */
    fun setVoiceMessageType(type: VoiceMessageType) {
        voiceMessageType = type
    }

    /**
     * This stub only stores the types. The kit turns on read receipts for the listed conversation
     * types.
     */
    fun setReadReceiptConversationTypeList(vararg types: Conversation.ConversationType) {
        readReceiptTypes = types.toList()
    }

    fun setMessageAttachedUserInfo(attach: Boolean) {
        attachUserInfo = attach
    }

    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: IRongCallback.ISendMessageCallback?) {
        if (attachUserInfo) message.content.userInfo = currentUserInfo
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback)
    }

    fun sendLocationMessage(message: Message, pushContent: String?, pushData: String?, callback: IRongCallback.ISendMessageCallback?) =
            sendMessage(message, pushContent, pushData, callback)

    fun deleteMessages(messageIds: IntArray, callback: RongIMClient.ResultCallback<Boolean>?) =
            RongIMClient.getInstance().deleteMessages(messageIds, callback)

    fun disconnect() = RongIMClient.getInstance().disconnect()

    fun startPrivateChat(context: Context, targetId: String, title: String?) =
            startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title)

    /** Opens the app's conversation screen by its URI rong://<package>/conversation/<type>?targetId=&title=. */
    fun startConversation(context: Context, type: Conversation.ConversationType, targetId: String, title: String?) {
        val uri = Uri.parse("rong://" + context.packageName).buildUpon().appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title ?: "").build()
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private val instance = RongIM()
        private var userInfoProvider: UserInfoProvider? = null
        private var cacheUserInfo = false
        private var receiveListener: RongIMClient.OnReceiveMessageListener? = null

        var currentLocationProvider: LocationProvider? = null
            private set
        var listBehaviorListener: ConversationListBehaviorListener? = null
            private set
        var clickListener: ConversationClickListener? = null
            private set

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun init(context: Context) {
            RongContext.create(context)
            if (RongExtensionManager.getInstance().extensionModules.isEmpty()) {
                RongExtensionManager.getInstance().registerExtensionModule(DefaultExtensionModule())
            }
            RongIMClient.getInstance().setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageListener {
                override fun onReceived(message: Message, left: Int): Boolean {
                    message.content.userInfo?.let { instance.refreshUserInfoCache(it) }
                    return receiveListener?.onReceived(message, left) ?: false
                }
            })
        }

        @JvmStatic
        fun connect(token: String, callback: RongIMClient.ConnectCallback?) = RongIMClient.getInstance().connect(token, callback)

        @JvmStatic
        fun setUserInfoProvider(provider: UserInfoProvider?, isCacheUserInfo: Boolean) {
            userInfoProvider = provider
            cacheUserInfo = isCacheUserInfo
        }

        @JvmStatic
        fun setLocationProvider(provider: LocationProvider?) {
            currentLocationProvider = provider
        }

        @JvmStatic
        fun setConversationListBehaviorListener(listener: ConversationListBehaviorListener?) {
            listBehaviorListener = listener
        }

        @JvmStatic
        fun setOnReceiveMessageListener(listener: RongIMClient.OnReceiveMessageListener?) {
            receiveListener = listener
        }

        @JvmStatic
        fun setConversationClickListener(listener: ConversationClickListener?) {
            clickListener = listener
        }
    }
}
