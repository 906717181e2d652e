package com.torririx.base.util.ex

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.torririx.base.BaseApplication

fun Int.getString3(): String {
    return BaseApplication.context.getString(this)
}

fun Int.getStringArray2(): Array<String> {
    return BaseApplication.context.resources.getStringArray(this)
}

fun Int.getColor(): Int {
    return ContextCompat.getColor(BaseApplication.context, this)
}

fun Int.getDrawable(): Drawable? {
    return ContextCompat.getDrawable(BaseApplication.context, this)
}

/**
 * Scales by screen density and does not round, e.g. 16 at density 2.75 gives 44.0.
 */
fun Int.dpToPx(): Float {
    return BaseApplication.context.resources.displayMetrics.density * this
}
