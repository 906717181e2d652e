// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment: the signed-in user's
// conversations, latest first, each with the partner's portrait and name (from RongIM's user info), the
// latest message, its time and the unread count. Clicks go to RongIM's ConversationListBehaviorListener;
// unhandled, a click opens the conversation and a long click offers to delete it.
package io.rong.imkit.fragment

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.AsyncImageView
import io.rong.imlib.RongIMClient

open class ConversationListFragment : Fragment() {

    private val items = ArrayList<UIConversation>()
    private var adapter: BaseAdapter? = null
    private val refresh: () -> Unit = { load() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val rows = Rows(context)
        adapter = rows
        val list = ListView(context).apply { adapter = rows }
        val empty = TextView(context).apply {
            text = "No conversations yet"
            gravity = Gravity.CENTER
        }
        list.emptyView = empty
        list.setOnItemClickListener { _, view, position, _ ->
            val item = items[position]
            if (RongIM.listBehaviorListener?.onConversationClick(context, view, item) != true) {
                RongIM.getInstance().startConversation(context, item.conversationType, item.conversationTargetId, item.uiConversationTitle)
            }
        }
        list.setOnItemLongClickListener { _, view, position, _ ->
            val item = items[position]
            if (RongIM.listBehaviorListener?.onConversationLongClick(context, view, item) != true) {
                // Only a Delete item is offered here; IMKit's conversation list also offers to pin
                // the conversation on a long click.
                AlertDialog.Builder(context).setItems(arrayOf("Delete")) { _, _ ->
                    RongIMClient.getInstance().removeConversation(item.conversationType, item.conversationTargetId)
                }.show()
            }
            true
        }
        RongIMClient.getInstance().addChangeListener(refresh)
        load()
        return FrameLayout(context).apply {
            addView(list)
            addView(empty)
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun onDestroyView() {
        RongIMClient.getInstance().removeChangeListener(refresh)
        adapter = null
        super.onDestroyView()
    }

    private fun load() {
        val rows = adapter ?: return
        items.clear()
        // The list is read synchronously from the in-memory service on every change. IMKit's
        // fragment loads its conversations asynchronously through RongIM's callback API instead.
        RongIMClient.getInstance().conversationList.mapTo(items) { UIConversation(it, RongIM.getInstance().getUserInfo(it.targetId)) }
        rows.notifyDataSetChanged()
    }

    private inner class Rows(private val context: Context) : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val dp = context.resources.displayMetrics.density
            val portrait = AsyncImageView(context).apply {
                setAvatar(item.userInfo?.portraitUri)
                setOnClickListener { RongIM.listBehaviorListener?.onConversationPortraitClick(context, item.conversationType, item.conversationTargetId) }
                setOnLongClickListener {
                    RongIM.listBehaviorListener?.onConversationPortraitLongClick(context, item.conversationType, item.conversationTargetId) ?: false
                }
            }
            val texts = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((12 * dp).toInt(), 0, (12 * dp).toInt(), 0)
                addView(TextView(context).apply {
                    text = item.uiConversationTitle
                    setTypeface(typeface, Typeface.BOLD)
                })
                addView(TextView(context).apply {
                    text = item.messageContent?.summary ?: ""
                    maxLines = 1
                    setTextColor(0xFF757575.toInt())
                })
            }
            val side = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.END
                addView(TextView(context).apply {
                    text = DateUtils.getRelativeTimeSpanString(item.updateTime)
                    setTextColor(0xFF757575.toInt())
                })
                addView(TextView(context).apply {
                    text = item.unReadMessageCount.toString()
                    setTextColor(Color.WHITE)
                    gravity = Gravity.CENTER
                    minWidth = (20 * dp).toInt()
                    background = GradientDrawable().apply {
                        cornerRadius = 10 * dp
                        setColor(0xFFE53935.toInt())
                    }
                    visibility = if (item.unReadMessageCount > 0) View.VISIBLE else View.GONE
                })
            }
            return LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding((12 * dp).toInt(), (10 * dp).toInt(), (12 * dp).toInt(), (10 * dp).toInt())
                addView(portrait, LinearLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt()))
                addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(side)
            }
        }
    }
}
