/*
 * Builds a wrapping Flexbox of CheckedTextView tags from a list of strings. setTags replaces all
 * children each time. Checkable tags pass their string to the listener on click. A tag never
 * toggles its own checked state, so the listener has to set checks through tagViews or getTagView.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.sudy.dating.R

/**
 * Wrapping rows of checkable tags. A tap on a tag reports the tag's text to the listener, which
 * decides what gets checked.
 */
class TagGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FlexboxLayout(context, attrs) {

    interface OnTagClickListener {
        fun onTagClick(s: String)
    }

    /**
     * This field is read at click time, so a listener set after setTags still gets clicks.
     */
    private var listener: OnTagClickListener? = null

    /**
     * Builds a new list on each access.
     */
    val tagViews: List<CheckedTextView>
        get() = (0 until childCount).map { getTagView(it) }

    init {
        flexWrap = FlexWrap.WRAP
    }

    /**
     * Replaces the tags. Tags of a group that is not checkable only show their text.
     */
    fun setTags(tags: List<String>, checkable: Boolean) {
        removeAllViews()
        val density = resources.displayMetrics.density
        tags.forEach { tag ->
            val view = CheckedTextView(context).apply {
                text = tag
                gravity = Gravity.CENTER
                setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
                setBackgroundResource(R.drawable.bg_tag_group)
                setTextColor(ContextCompat.getColorStateList(context, R.color.tag_group_text))
                isClickable = checkable
                // The click lambda captures the tag string, so duplicate tags report the same
                // text.
                if (checkable) setOnClickListener { listener?.onTagClick(tag) }
            }
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Right and bottom margins of 8dp space the tags within a row and between wrapped
                // rows.
                setMargins(0, 0, (8 * density).toInt(), (8 * density).toInt())
            })
        }
    }

    /**
     * The cast holds for children added by setTags.
     */
    fun getTagView(index: Int): CheckedTextView = getChildAt(index) as CheckedTextView

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        this.listener = listener
    }
}
