// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment: one conversation, its URI set by
// setUri (rong://<package>/conversation/<type>?targetId=). It lists the conversation's messages (marking
// them read) and updates as messages come and go, and hosts the input bar: text, images picked through the
// image plugin, and voice messages (recording sound is a device matter: a voice message carries its length).
package io.rong.imkit.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import io.rong.imkit.IExtensionClickListener
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

open class ConversationFragment : Fragment(), IExtensionClickListener {

    companion object {
        const val REQUEST_IMAGE = 0x52
    }

    var targetId: String = ""
        private set
    var conversationType = Conversation.ConversationType.PRIVATE
        private set
    lateinit var messageAdapter: MessageListAdapter
        private set
    private var listView: ListView? = null
    private var extension: RongExtension? = null
    private val refresh: () -> Unit = { reload() }
    private var voiceDown = 0L

    open fun onResolveAdapter(context: Context): MessageListAdapter = MessageListAdapter(context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        messageAdapter = onResolveAdapter(context)
        val list = ListView(context).apply {
            adapter = messageAdapter
            divider = null
            transcriptMode = AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
            isStackFromBottom = true
        }
        val bar = RongExtension(context, this, this)
        listView = list
        extension = bar
        RongIMClient.getInstance().addChangeListener(refresh)
        show()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar)
        }
    }

    fun setUri(uri: Uri) {
        targetId = uri.getQueryParameter("targetId") ?: ""
        conversationType = Conversation.ConversationType.values().firstOrNull { it.getName() == uri.lastPathSegment?.lowercase() }
                ?: Conversation.ConversationType.PRIVATE
        show()
    }

    private fun show() {
        if (targetId.isEmpty()) return
        extension?.setConversation(conversationType, targetId)
        reload()
    }

    private fun reload() {
        if (targetId.isEmpty() || listView == null) return
        val messages = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)
        messageAdapter.setMessages(messages.map { UIMessage(it) })
        if (messages.any { it.messageDirection == Message.MessageDirection.RECEIVE && !it.isRead }) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId)
        }
    }

    override fun onDestroyView() {
        RongIMClient.getInstance().removeChangeListener(refresh)
        listView = null
        extension = null
        super.onDestroyView()
    }

    private fun send(content: MessageContent, push: String) =
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), push, null, null)

    override fun onSendToggleClick(v: View, text: String) {
        if (text.isBlank()) return
        send(TextMessage(text), text)
        extension?.inputEditText?.setText("")
    }

    /**
     * This stub ignores origin and the map's values. In the kit, origin picks sending the
     * full-size image over a compressed copy.
     */
    override fun onImageResult(selectedMedias: LinkedHashMap<String, Int>?, origin: Boolean) {
        selectedMedias?.keys?.forEach { send(ImageMessage(Uri.parse(it)), "[Image]") }
    }

    /** Held down for more than a second, the hold-to-talk button sends a voice message as long as the hold. */
    override fun onVoiceInputToggleTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> voiceDown = System.currentTimeMillis()
            MotionEvent.ACTION_UP -> {
                val held = System.currentTimeMillis() - voiceDown
                if (held > 1000) send(VoiceMessage(null, ((held + 999) / 1000).toInt()), "[Voice]")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.data
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && picked != null) {
            onImageResult(linkedMapOf(picked.toString() to 1), false)
        } else {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
