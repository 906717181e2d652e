// Stand-in for RongCloud CallKit's plugins io.rong.callkit.AudioPlugin / VideoPlugin (calls are a device
// matter): the plugin places the call through the CallLib stand-in and shows a dialog with a hang-up button;
// when the call ends, a call summary is left in the conversation.
package io.rong.callkit

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import io.rong.calllib.CallMediaType
import io.rong.calllib.RongCallClient
import io.rong.calllib.message.CallSummaryMessage
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

open class AudioPlugin : IPluginModule {
    protected open val mediaType = CallMediaType.AUDIO

    override fun obtainTitle(context: Context) = if (mediaType == CallMediaType.VIDEO) "Video call" else "Voice call"

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        val me = RongIMClient.getInstance().currentUserId ?: return
        val targetId = extension.targetId
        val type = extension.conversationType
        val name = RongIM.getInstance().getUserInfo(targetId)?.name ?: targetId
        var dialog: AlertDialog? = null
        val session = RongCallClient.getInstance().startCall(me, targetId, mediaType) { ended ->
            dialog?.dismiss()
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, CallSummaryMessage(mediaType, ended.endTime - ended.activeTime)),
                    null, null, null)
        }
        dialog = AlertDialog.Builder(currentFragment.requireContext())
                .setTitle(obtainTitle(currentFragment.requireContext()))
                .setMessage(name)
                .setCancelable(false)
                .setPositiveButton("Hang up") { _, _ -> RongCallClient.getInstance().hangUpCall(session.callId) }
                .show()
    }
}

open class VideoPlugin : AudioPlugin() {
    override val mediaType = CallMediaType.VIDEO
}
