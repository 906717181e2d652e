/*
 * An ImageView whose height is always 0.86 times its measured width.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SendGiftImageView(context: Context, attributes: AttributeSet) :
        ImageView(context, attributes) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // A width of 200 px gives an exact height of 172 px.
        super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec((widthSize * 0.86).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
