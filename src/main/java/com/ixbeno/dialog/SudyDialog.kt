/*
 * Wraps a MaterialDialog built from the dl_sudy layout, which holds a title, a content text,
 * positive and neutral buttons and a cancel view. The init block looks up these views once, sends
 * all their clicks to this object's onClick and hides both buttons. Builder writes straight into
 * those private views and listener fields, and its show and dismiss calls pass through to the
 * MaterialDialog. A positive click runs the wrapper made in setPositiveButton, while the cancel
 * view only dismisses.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.afollestad.materialdialogs.customview.getCustomView

/**
 * One instance is the click listener for every clickable view in the layout, so onClick tells them
 * apart by view id.
 */
class SudyDialog(mContext: Context) : View.OnClickListener {
    private val context = mContext
    private val dialog = MaterialDialog(mContext).apply {
        customView(R.layout.dl_sudy, noVerticalPadding = true)
    }

    private val titleView: TextView
    private val contentView: TextView
    private val positiveView: TextView
    private val neutralView: TextView

    /**
     * Both listeners start as null; a click on a button whose listener is unset does nothing and
     * leaves the dialog open.
     */
    private var positiveListener: View.OnClickListener? = null
    private var neutralListener: View.OnClickListener? = null


    class Builder(context: Context) {

        /**
         * Each Builder owns one SudyDialog. Setters change its views right away, so they can be
         * called in any order before or after show().
         */
        private var dialog = SudyDialog(context)

        fun setTitle(id: Int): Builder {
            dialog.titleView.setText(id)
            return this
        }

        fun setContent(id: Int): Builder {
            dialog.contentView.setText(id)
            return this
        }

        /**
         * The positive button stays GONE until its text is set here; setPositiveButton alone does
         * not make it visible.
         */
        fun setPositiveText(id: Int): Builder {
            dialog.positiveView.setText(id)
            dialog.positiveView.visibility = View.VISIBLE
            return this
        }

        /**
         * The wrapper dismisses first and then calls the caller's listener, so that listener runs
         * while the dialog is already closing.
         */
        fun setPositiveButton(listener: View.OnClickListener): Builder {
            dialog.positiveListener = View.OnClickListener {
                dismiss()
                listener.onClick(it)
            }
            return this
        }

        fun show() {
            dialog.dialog.show()
        }

        fun dismiss() {
            dialog.dialog.dismiss()
        }
    }

    /**
     * Runs after the property initializers above, so the MaterialDialog already holds its custom
     * view when the four views are looked up.
     */
    init {
        val customView = dialog.getCustomView()
        titleView = customView.findViewById(R.id.dl_sudy_title)
        contentView = customView.findViewById(R.id.dl_sudy_content)
        positiveView = customView.findViewById(R.id.dl_sudy_positive)
        neutralView = customView.findViewById(R.id.dl_sudy_neutral)

        positiveView.setOnClickListener(this)
        neutralView.setOnClickListener(this)

        positiveView.visibility = View.GONE
        neutralView.visibility = View.GONE

        customView.findViewById<View>(R.id.dl_sudy_cancel).setOnClickListener(this)
        // Dialog takes 80% of the screen width
        dialog.window?.attributes.apply {
            // The width is 80% of the screen width, cut down to whole pixels: a 1080 px screen
            // gives 864 px.
            this?.width = (getScreenWidth() * 0.8f).toInt()
        }.let {
            // Assigning the attributes back to the window is what makes it apply the new width.
            dialog.window?.attributes = it
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dl_sudy_positive -> {
                positiveListener?.onClick(v)
            }
            R.id.dl_sudy_neutral -> {
                neutralListener?.onClick(v)
            }
            R.id.dl_sudy_cancel -> dialog.dismiss()
        }
    }
}
