/*
 * Holds TextView helpers for clickable styled spans and for compound drawables sized before
 * display. setClickableText wraps its single arguments in one-element arrays and hands off to
 * setClickableSpans, which does all the span work.
 */
package com.ixbeno.utils.extensions

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.setClickableText(
    content: String,
    clickContent: String,
    color: Int? = null,
    bold:Boolean = false,
    underline:Boolean = false,
    onClick: (() -> Unit)?
) {
    setClickableSpans(content, arrayOf(clickContent),  arrayOf(color), bold, underline, arrayOf(onClick))
}

fun TextView.setClickableSpans(
    content: String,
    clickContent: Array<String>,
    colors: Array<Int?>? = null,
    bold: Boolean = false,
    underline: Boolean = false,
    onClicks: Array<(() -> Unit)?>?
) {
    val spannableString = SpannableString(content)
    // Only the first occurrence of each piece is linked, and pieces missing from content are
    // skipped. colors and onClicks are read by the same index, so when given they must be at least
    // as long as clickContent.
    clickContent.forEachIndexed { index, it ->
        val start = content.indexOf(it)
        if (start >= 0) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClicks?.get(index)?.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    colors?.get(index)?.let {
                        ds.color = it
                    }
                    if (bold) {
                        ds.isFakeBoldText = true
                    }
                    // This is set in both cases, which overrides the underline that ClickableSpan
                    // draws by default.
                    ds.isUnderlineText = underline
                }
            }
            spannableString.setSpan(
                clickableSpan,
                start,
                start + it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    text = spannableString
    // Without LinkMovementMethod the spans are drawn but never receive taps.
    movementMethod = LinkMovementMethod.getInstance()
}


/**
 * 如果不设置自己的Bounds 就无法显示图标
 */
fun TextView.setCompoundDrawablesWithBounds(
    left: Drawable?,
    top: Drawable?,
    right: Drawable?,
    bottom: Drawable?
) {
    // Each bounds rectangle runs from the origin to the drawable's minimum size; null sides stay
    // empty.
    left?.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
    top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
    right?.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
    bottom?.setBounds(0, 0, bottom.minimumWidth, bottom.minimumHeight)
    setCompoundDrawables(left, top, right, bottom)
}
