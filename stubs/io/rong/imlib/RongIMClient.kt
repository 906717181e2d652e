// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (the library can't be had here): the IM client
// of the signed-in user. It connects with the IM token the app's server issued, sends messages and reads
// conversations through the in-memory IM service (IMCloud), keeps the blacklist, and calls its callbacks
// and listeners on the main thread.
package io.rong.imlib

import android.os.Handler
import android.os.Looper
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.concurrent.CopyOnWriteArrayList

class RongIMClient private constructor() {

    enum class DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    enum class ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_NET_UNAVAILABLE }

    enum class ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED, TOKEN_INCORRECT }

    enum class ErrorCode { NOT_CONNECTED, REJECTED_BY_BLACKLIST, MESSAGE_NOT_FOUND }

    abstract class ConnectCallback {
        abstract fun onDatabaseOpened(status: DatabaseOpenStatus?)
        abstract fun onError(code: ConnectionErrorCode?)
        abstract fun onSuccess(userId: String)
    }

    abstract class ResultCallback<T> {
        abstract fun onSuccess(p0: T?)
        abstract fun onError(p0: ErrorCode?)
    }

    abstract class OperationCallback {
        abstract fun onSuccess()
        abstract fun onError(p0: ErrorCode?)
    }

    interface OnReceiveMessageListener {
        /** [left] is the number of messages still to come in this delivery. */
        fun onReceived(message: Message, left: Int): Boolean
    }

    var currentUserId: String? = null
        private set
    var currentConnectionStatus = ConnectionStatus.DISCONNECTED
        private set
    private var receiveListener: OnReceiveMessageListener? = null
    private val changeListeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Unlike IMLib, which connects to RongCloud's servers, this stub asks IMCloud.tokenOwner for
     * the token's user. If no resolver is set, the error is RC_NET_UNAVAILABLE; if the token is
     * unknown, it is RC_CONN_TOKEN_INCORRECT.
     */
    fun connect(token: String, callback: ConnectCallback?) {
        currentConnectionStatus = ConnectionStatus.CONNECTING
        val resolver = IMCloud.tokenOwner
        val owner = resolver?.invoke(token)
        onMain {
            if (owner == null) {
                currentConnectionStatus = if (resolver == null) ConnectionStatus.DISCONNECTED else ConnectionStatus.TOKEN_INCORRECT
                callback?.onError(if (resolver == null) ConnectionErrorCode.RC_NET_UNAVAILABLE else ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)
            } else {
                currentUserId?.takeIf { it != owner }?.let { IMCloud.detach(it) }
                currentUserId = owner
                currentConnectionStatus = ConnectionStatus.CONNECTED
                callback?.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS)
                callback?.onSuccess(owner)
                IMCloud.attach(owner) { message, left -> onMain { if (currentUserId == owner) receive(message, left) } }
                notifyChanged()
            }
        }
    }

    private fun receive(message: Message, left: Int) {
        receiveListener?.onReceived(message, left)
        notifyChanged()
    }

    fun disconnect() {
        currentUserId?.let { IMCloud.detach(it) }
        currentConnectionStatus = ConnectionStatus.DISCONNECTED
    }

    fun logout() {
        disconnect()
        currentUserId = null
        notifyChanged()
    }

    fun setOnReceiveMessageListener(listener: OnReceiveMessageListener?) {
        receiveListener = listener
    }

    /** [listener] runs (on the main thread) whenever a conversation of the signed-in user changes. */
    fun addChangeListener(listener: () -> Unit) = changeListeners.add(listener)

    fun removeChangeListener(listener: () -> Unit) = changeListeners.remove(listener)

    fun notifyChanged() = onMain { changeListeners.forEach { it() } }

    private fun connectedUser() = currentUserId.takeIf { currentConnectionStatus == ConnectionStatus.CONNECTED }

    /**
     * pushContent and pushData are ignored here, so no push is produced. The callbacks run
     * synchronously on the caller's thread, not posted to the main thread.
     */
    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: IRongCallback.ISendMessageCallback?) {
        val me = connectedUser()
        if (me == null) {
            callback?.onError(message, ErrorCode.NOT_CONNECTED)
            return
        }
        val delivered = IMCloud.publish(me, message)
        callback?.onAttached(message)
        if (delivered) callback?.onSuccess(message) else callback?.onError(message, ErrorCode.REJECTED_BY_BLACKLIST)
        notifyChanged()
    }

    val conversationList: List<Conversation>
        get() = currentUserId?.let { IMCloud.conversations(it) } ?: emptyList()

    val totalUnreadCount: Int
        get() = conversationList.sumOf { it.unreadMessageCount }

    fun getTotalUnreadCount(callback: ResultCallback<Int>?) {
        val count = totalUnreadCount
        onMain { callback?.onSuccess(count) }
    }

    /**
     * Every stored message is returned at once. IMLib's getHistoryMessages pages through history
     * with a count and delivers it through a callback.
     */
    fun getHistoryMessages(type: Conversation.ConversationType, targetId: String): List<Message> =
            currentUserId?.let { IMCloud.messages(it, type, targetId) } ?: emptyList()

    fun clearMessagesUnreadStatus(type: Conversation.ConversationType, targetId: String) {
        currentUserId?.let {
            IMCloud.markRead(it, type, targetId)
            notifyChanged()
        }
    }

    /**
     * The callback runs on the caller's thread here.
     */
    fun deleteMessages(messageIds: IntArray, callback: ResultCallback<Boolean>?) {
        val me = currentUserId ?: return run { callback?.onError(ErrorCode.NOT_CONNECTED) }
        if (IMCloud.delete(me, messageIds)) callback?.onSuccess(true) else callback?.onError(ErrorCode.MESSAGE_NOT_FOUND)
        notifyChanged()
    }

    fun removeConversation(type: Conversation.ConversationType, targetId: String) {
        currentUserId?.let {
            IMCloud.removeConversation(it, type, targetId)
            notifyChanged()
        }
    }

    fun addToBlacklist(userId: String, callback: OperationCallback?) = setBlocked(userId, true, callback)

    fun removeFromBlacklist(userId: String, callback: OperationCallback?) = setBlocked(userId, false, callback)

    private fun setBlocked(userId: String, blocked: Boolean, callback: OperationCallback?) {
        val me = connectedUser() ?: return run { callback?.onError(ErrorCode.NOT_CONNECTED) }
        IMCloud.setBlocked(me, userId, blocked)
        callback?.onSuccess()
    }

    companion object {
        private val instance = RongIMClient()
        private val main by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getInstance() = instance

        /** Runs [block] now on the main thread, or posts it there. */
        @JvmStatic
        fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
        }
    }
}
