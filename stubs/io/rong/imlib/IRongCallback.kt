// Stand-in for RongCloud IMLib's io.rong.imlib.IRongCallback: the callbacks of sending a message.
package io.rong.imlib

import io.rong.imlib.model.Message

interface IRongCallback {
    interface ISendMessageCallback {
        /** The message was stored in its conversation. */
        fun onAttached(p0: Message?)

        fun onSuccess(p0: Message?)

        fun onError(p0: Message?, p1: RongIMClient.ErrorCode?)
    }
}
