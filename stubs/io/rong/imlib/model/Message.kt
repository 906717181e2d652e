// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message: one message of a conversation, as the
// owner of the conversation sees it (sent or received).
package io.rong.imlib.model

class Message(
    var targetId: String,
    var conversationType: Conversation.ConversationType,
    var content: MessageContent
) {
    var messageId: Int = 0
    var senderUserId: String = ""
    var messageDirection: MessageDirection = MessageDirection.SEND
    var sentTime: Long = 0
    var isRead: Boolean = false

    enum class MessageDirection { SEND, RECEIVE }

    companion object {
        @JvmStatic
        fun obtain(targetId: String, type: Conversation.ConversationType, content: MessageContent) = Message(targetId, type, content)
    }
}
