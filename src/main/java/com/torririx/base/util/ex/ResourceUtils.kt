package com.torririx.base.util.ex

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.torririx.base.BaseApplication

/**
 * Resource lookups through the application context, for Java callers and object-style calls.
 */
object ResourceUtils {

    @JvmStatic
    fun getString(id: Int): String {
        return BaseApplication.context.getString(id)
    }

    @JvmStatic
    fun getStringArray(id: Int): Array<String> {
        return BaseApplication.context.resources.getStringArray(id)
    }

    @JvmStatic
    fun getColor(id: Int): Int {
        return ContextCompat.getColor(BaseApplication.context, id)
    }

    @JvmStatic
    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(BaseApplication.context, id)
    }

    /**
     * Scales by screen density and does not round, e.g. 16 at density 2.75 gives 44.0.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Float {
        return BaseApplication.context.resources.displayMetrics.density * dp
    }
}

val Int.string: String
    get() = ResourceUtils.getString(this)

val Int.stringArray: Array<String>
    get() = ResourceUtils.getStringArray(this)

val Int.color: Int
    get() = ResourceUtils.getColor(this)

val Int.drawable: Drawable?
    get() = ResourceUtils.getDrawable(this)

/**
 * Scales by screen density and does not round, e.g. 16 at density 2.75 gives 44.0.
 */
fun Int.dpToPx(): Float {
    return ResourceUtils.dpToPx(this)
}
