// Stand-in for RongCloud CallLib's call signalling message contents (io.rong.calllib.message); a call's end
// leaves a CallSummaryMessage in the conversation.
package io.rong.calllib.message

import io.rong.calllib.CallMediaType
import io.rong.imlib.model.MessageContent

class CallInviteMessage(val mediaType: CallMediaType) : MessageContent() {
    override val summary get() = "[Call]"
}

class CallAcceptMessage : MessageContent() {
    override val summary get() = "[Call]"
}

class CallModifyMediaMessage(val mediaType: CallMediaType) : MessageContent() {
    override val summary get() = "[Call]"
}

class CallHangupMessage : MessageContent() {
    override val summary get() = "[Call]"
}

class CallSTerminateMessage : MessageContent() {
    override val summary get() = "[Call]"
}

class CallSummaryMessage(val mediaType: CallMediaType, val duration: Long) : MessageContent() {
    override val summary get() = "[" + (if (mediaType == CallMediaType.VIDEO) "Video" else "Voice") + " call] " +
            "%d:%02d".format(duration / 60_000, duration / 1000 % 60)
}
