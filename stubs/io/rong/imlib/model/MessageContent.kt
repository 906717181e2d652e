// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the body of a message.
package io.rong.imlib.model

abstract class MessageContent {
    /** The sender's user info, attached when RongIM.setMessageAttachedUserInfo(true) is set. */
    var userInfo: UserInfo? = null

    /** The text the conversation list and a message row show for this content. */
    abstract val summary: String
}
