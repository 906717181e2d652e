// Stand-in for RongCloud CallLib (io.rong.calllib), audio and video calls: a device matter that can't be had
// here. A call carries no sound or picture; it counts as connected once placed and ends when either side
// hangs up. The app's listener hears when a call connects and ends.
package io.rong.calllib

import java.util.UUID

enum class CallMediaType { AUDIO, VIDEO }

class RongCallSession(val callId: String, val callerUserId: String, val targetId: String, val mediaType: CallMediaType) {
    var activeTime: Long = 0
    var endTime: Long = 0
}

interface IRongCallListener {
    fun onCallConnected(session: RongCallSession)
    fun onCallDisconnected(session: RongCallSession)
}

class RongCallClient private constructor() {

    private var listener: IRongCallListener? = null
    private val calls = HashMap<String, Pair<RongCallSession, (RongCallSession) -> Unit>>()

    fun setVoIPCallListener(listener: IRongCallListener?) {
        this.listener = listener
    }

    /** Places a call from [callerUserId] to [targetId]; [onEnd] runs when it ends. */
    fun startCall(callerUserId: String, targetId: String, mediaType: CallMediaType, onEnd: (RongCallSession) -> Unit): RongCallSession {
        val session = RongCallSession(UUID.randomUUID().toString(), callerUserId, targetId, mediaType)
        calls[session.callId] = session to onEnd
        session.activeTime = System.currentTimeMillis()
        listener?.onCallConnected(session)
        return session
    }

    fun hangUpCall(callId: String) {
        val (session, onEnd) = calls.remove(callId) ?: return
        session.endTime = System.currentTimeMillis()
        listener?.onCallDisconnected(session)
        onEnd(session)
    }

    companion object {
        private val instance = RongCallClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
