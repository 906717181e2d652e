// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation: a conversation of the signed-in user
// with one target, its latest message and unread count.
package io.rong.imlib.model

class Conversation(val conversationType: ConversationType, val targetId: String) {
    var latestMessage: MessageContent? = null
    var latestMessageId: Int = 0
    var sentTime: Long = 0
    var unreadMessageCount: Int = 0

    enum class ConversationType(private val path: String) {
        PRIVATE("private"), GROUP("group"), SYSTEM("system");

        /** The name used in conversation URIs (rong://<package>/conversation/<name>). */
        fun getName() = path
    }
}
