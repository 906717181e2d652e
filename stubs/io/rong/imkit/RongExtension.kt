// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtension: the conversation's input bar (a hold-to-talk
// button, the text field, send, and a "+" that shows the plugins of the registered extension modules).
package io.rong.imkit

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import io.rong.imlib.model.Conversation

@SuppressLint("ViewConstructor")
class RongExtension(context: Context, private val fragment: Fragment, private val listener: IExtensionClickListener) : LinearLayout(context) {

    var targetId: String = ""
        private set
    var conversationType = Conversation.ConversationType.PRIVATE
        private set

    val inputEditText = EditText(context)
    private val plugins = LinearLayout(context)

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.addView(Button(context).apply {
            text = "Hold to talk"
            setOnTouchListener { v, event ->
                listener.onVoiceInputToggleTouch(v, event)
                true
            }
        })
        bar.addView(inputEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(Button(context).apply {
            text = "Send"
            setOnClickListener { listener.onSendToggleClick(it, inputEditText.text.toString()) }
        })
        bar.addView(Button(context).apply {
            text = "+"
            setOnClickListener { plugins.visibility = if (plugins.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        })
        addView(bar)
        plugins.visibility = View.GONE
        addView(plugins)
    }

    /** Sets the conversation and lays out the plugins the extension modules give for its type. */
    fun setConversation(type: Conversation.ConversationType, targetId: String) {
        conversationType = type
        this.targetId = targetId
        plugins.removeAllViews()
        RongExtensionManager.getInstance().extensionModules.flatMap { it.getPluginModules(type) }.forEach { plugin ->
            plugins.addView(Button(context).apply {
                text = plugin.obtainTitle(context)
                setOnClickListener {
                    plugins.visibility = View.GONE
                    plugin.onClick(fragment, this@RongExtension)
                }
            })
        }
    }
}
