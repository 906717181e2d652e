// Stand-in for RongCloud IMKit's list models io.rong.imkit.model.UIMessage and UIConversation: a message row
// of a conversation and a row of the conversation list.
package io.rong.imkit.model

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo

class UIMessage(val message: Message) {
    val messageDirection get() = message.messageDirection
    val senderUserId get() = message.senderUserId
    val targetId get() = message.targetId
    val conversationType get() = message.conversationType
    val content: MessageContent get() = message.content
    val sentTime get() = message.sentTime
}

class UIConversation(val conversation: Conversation, val userInfo: UserInfo?) {
    val conversationTargetId get() = conversation.targetId
    val conversationType get() = conversation.conversationType
    val uiConversationTitle get() = userInfo?.name?.takeIf { it.isNotEmpty() } ?: conversation.targetId
    val unReadMessageCount get() = conversation.unreadMessageCount
    val messageContent get() = conversation.latestMessage
    val updateTime get() = conversation.sentTime
}
