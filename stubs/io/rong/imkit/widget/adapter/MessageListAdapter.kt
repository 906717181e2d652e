// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.MessageListAdapter: binds a conversation's
// messages to rows of the app's message item layout (layout rc_item_message: rc_time, rc_layout, the
// portraits rc_left / rc_right and a ProviderContainerView for the content). Clicks go to RongIM's
// ConversationClickListener.
package io.rong.imkit.widget.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.AsyncImageView
import io.rong.imkit.widget.ProviderContainerView
import io.rong.imlib.model.Message
import java.text.DateFormat
import java.util.Date

open class MessageListAdapter(private val context: Context) : BaseAdapter() {

    private val items = ArrayList<UIMessage>()

    fun setMessages(messages: List<UIMessage>) {
        items.clear()
        items.addAll(messages)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = items[position].message.messageId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: newView(context, position, parent)
        bindView(view, position, items[position])
        return view
    }

    open fun newView(context: Context, position: Int, group: ViewGroup): View = LayoutInflater.from(context)
            .inflate(context.resources.getIdentifier("rc_item_message", "layout", context.packageName), group, false)

    private fun <T : View> View.part(name: String): T? = findViewById(resources.getIdentifier(name, "id", context.packageName))

    private fun View.container(): ProviderContainerView? = when (this) {
        is ProviderContainerView -> this
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).container() }.firstOrNull()
        else -> null
    }

    /**
     * This stub shows only the time, the portrait and the content. IMKit's adapter also shows the
     * sender's name and the message's send status.
     */
    open fun bindView(v: View, position: Int, data: UIMessage) {
        val sent = data.messageDirection == Message.MessageDirection.SEND
        val sender = if (sent) RongIM.getInstance().currentUserInfo else RongIM.getInstance().getUserInfo(data.senderUserId)
        v.part<TextView>("rc_time")?.apply {
            // the time shows above the first message and after a pause of five minutes
            visibility = if (position == 0 || data.sentTime - items[position - 1].sentTime > 5 * 60_000) View.VISIBLE else View.GONE
            text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(data.sentTime))
        }
        v.part<LinearLayout>("rc_layout")?.gravity = if (sent) Gravity.END else Gravity.START
        val left = v.part<AsyncImageView>("rc_left")
        val right = v.part<AsyncImageView>("rc_right")
        left?.visibility = if (sent) View.GONE else View.VISIBLE
        right?.visibility = if (sent) View.VISIBLE else View.GONE
        (if (sent) right else left)?.apply {
            setAvatar(sender?.portraitUri)
            setOnClickListener { sender?.let { RongIM.clickListener?.onUserPortraitClick(context, data.conversationType, it, data.targetId) } }
        }
        v.container()?.apply {
            setContent(data.content, data.messageDirection)
            setOnClickListener { RongIM.clickListener?.onMessageClick(it.context, it, data.message) }
            setOnLongClickListener { RongIM.clickListener?.onMessageLongClick(it.context, it, data.message) ?: false }
        }
    }
}
