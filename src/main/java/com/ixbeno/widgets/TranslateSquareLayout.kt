/*
 * Moves the layout up by the given amount; setScrollTop(40) shifts it 40 px up.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet

class TranslateSquareLayout(context: Context, attributes: AttributeSet) : SquareLayout(context, attributes) {

    fun setScrollTop(top: Int) {
        translationY = -top.toFloat()
    }
}
