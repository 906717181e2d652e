// Stand-in for the RongCloud IM service (the cloud side of RongCloud IM, which can't be had here): keeps
// every user's conversations and messages in memory, delivers a message to its receiver (at once when the
// receiver's client is connected, else on its next connect), and keeps each user's blacklist. The app's
// server stand-in, which issues the IM tokens (api get_im_token), tells it whose a token is through
// [tokenOwner], and may send its notices to a user through [publish].
package io.rong.imlib

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

object IMCloud {

    /** The user an IM token was issued to, or null for a token nobody issued. */
    @JvmStatic
    var tokenOwner: ((String) -> String?)? = null

    private class Box {
        val conversations = LinkedHashMap<String, Conversation>()
        val messages = HashMap<String, MutableList<Message>>()
        val blacklist = LinkedHashSet<String>()
        val undelivered = ArrayList<Message>()
    }

    private val boxes = HashMap<String, Box>()
    private var lastId = 0
    private var online: Pair<String, (Message, Int) -> Unit>? = null

    private fun box(userId: String) = boxes.getOrPut(userId) { Box() }

    private fun key(type: Conversation.ConversationType, targetId: String) = "${type.name}:$targetId"

    private fun add(owner: String, message: Message) {
        val box = box(owner)
        val key = key(message.conversationType, message.targetId)
        message.messageId = ++lastId
        box.messages.getOrPut(key) { ArrayList() }.add(message)
        box.conversations.getOrPut(key) { Conversation(message.conversationType, message.targetId) }.apply {
            latestMessage = message.content
            latestMessageId = message.messageId
            sentTime = message.sentTime
            if (message.messageDirection == Message.MessageDirection.RECEIVE) unreadMessageCount++
        }
    }

    /** Connects [userId]'s client: [deliver] gets the messages kept for it, then every new one. */
    @Synchronized
    fun attach(userId: String, deliver: (Message, Int) -> Unit) {
        online = userId to deliver
        val pending = box(userId).undelivered.toList()
        box(userId).undelivered.clear()
        pending.forEachIndexed { i, m -> deliver(m, pending.size - 1 - i) }
    }

    @Synchronized
    fun detach(userId: String) {
        if (online?.first == userId) online = null
    }

    /**
     * Sends [message] (its targetId, type and content) from [from]: kept in the sender's conversation and,
     * unless the receiver has blacklisted the sender, in the receiver's. Returns whether it was delivered.
     */
    @Synchronized
    fun publish(from: String, message: Message): Boolean {
        message.senderUserId = from
        message.messageDirection = Message.MessageDirection.SEND
        message.sentTime = System.currentTimeMillis()
        add(from, message)
        val to = message.targetId
        if (from in box(to).blacklist) return false
        val received = Message(from, message.conversationType, message.content).apply {
            senderUserId = from
            messageDirection = Message.MessageDirection.RECEIVE
            sentTime = message.sentTime
        }
        add(to, received)
        val client = online
        if (client != null && client.first == to) client.second(received, 0) else box(to).undelivered.add(received)
        return true
    }

    /** Sends [content] from [from] to [to] in a private conversation (for the server's notices). */
    @JvmStatic
    fun publish(from: String, to: String, content: MessageContent) =
            publish(from, Message(to, Conversation.ConversationType.PRIVATE, content))

    @Synchronized
    fun conversations(owner: String): List<Conversation> = box(owner).conversations.values.sortedByDescending { it.sentTime }

    @Synchronized
    fun messages(owner: String, type: Conversation.ConversationType, targetId: String): List<Message> =
            box(owner).messages[key(type, targetId)]?.toList() ?: emptyList()

    @Synchronized
    fun markRead(owner: String, type: Conversation.ConversationType, targetId: String) {
        box(owner).conversations[key(type, targetId)]?.unreadMessageCount = 0
        box(owner).messages[key(type, targetId)]?.forEach { it.isRead = true }
    }

    @Synchronized
    fun delete(owner: String, ids: IntArray): Boolean {
        val box = box(owner)
        var found = false
        for ((key, list) in box.messages) {
            if (list.removeAll { it.messageId in ids }) {
                found = true
                box.conversations[key]?.apply {
                    val last = list.lastOrNull()
                    latestMessage = last?.content
                    latestMessageId = last?.messageId ?: 0
                    unreadMessageCount = list.count { it.messageDirection == Message.MessageDirection.RECEIVE && !it.isRead }
                }
            }
        }
        return found
    }

    @Synchronized
    fun removeConversation(owner: String, type: Conversation.ConversationType, targetId: String) {
        box(owner).conversations.remove(key(type, targetId))
        box(owner).messages.remove(key(type, targetId))
    }

    @Synchronized
    fun setBlocked(owner: String, userId: String, blocked: Boolean) {
        if (blocked) box(owner).blacklist.add(userId) else box(owner).blacklist.remove(userId)
    }
}
