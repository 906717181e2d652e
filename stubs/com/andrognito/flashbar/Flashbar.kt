// Stand-in for Flashbar (com.andrognito.flashbar, not served): a bar with a message that slides in
// at the top or the bottom of the activity, stays for the given duration and slides out.
package com.andrognito.flashbar

import android.app.Activity
import android.graphics.Color
import android.view.Gravity as ViewGravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.andrognito.flashbar.anim.FlashAnim
import com.andrognito.flashbar.util.getRootView

class Flashbar private constructor(private val builder: Builder) {

    private var barView: TextView? = null

    fun show() {
        val activity = builder.activity
        val root = activity.getRootView() ?: return
        // The bar is a plain TextView showing only the message in white; Flashbar's own bar view
        // can also show a title, an icon and action buttons, and this builder has no setters for
        // any of them.
        val bar = TextView(activity).apply {
            text = builder.message
            setTextColor(Color.WHITE)
            setBackgroundColor(builder.backgroundColor)
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            if (builder.castShadow) elevation = 4 * resources.displayMetrics.density
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            if (builder.gravity == Gravity.TOP) ViewGravity.TOP else ViewGravity.BOTTOM)
        root.addView(bar, params)
        barView = bar
        val fromTop = builder.gravity == Gravity.TOP
        animation(bar, true, fromTop).start()
        if (builder.duration > 0) bar.postDelayed({ dismiss() }, builder.duration)
    }

    fun dismiss() {
        val bar = barView ?: return
        barView = null
        animation(bar, false, builder.gravity == Gravity.TOP).start(object : FlashAnim.InternalAnimListener {
            override fun onStart() {}
            override fun onUpdate(percent: Float) {}
            override fun onStop() {
                (bar.parent as? ViewGroup)?.removeView(bar)
            }
        })
    }

    private fun animation(bar: TextView, enter: Boolean, fromTop: Boolean): FlashAnim {
        val b = FlashAnim.with(builder.activity).animateBar().withView(bar).duration(ANIM_DURATION)
        if (enter) b.enter() else b.exit()
        if (fromTop) b.fromTop() else b.fromBottom()
        return b.build()
    }

    enum class Gravity { TOP, BOTTOM }

    class Builder(internal val activity: Activity) {
        internal var gravity = Gravity.BOTTOM
        internal var duration = DURATION_INDEFINITE
        internal var castShadow = true
        internal var backgroundColor = Color.parseColor("#323232")
        internal var message: CharSequence = ""

        fun gravity(gravity: Gravity) = apply { this.gravity = gravity }
        fun duration(millis: Long) = apply { duration = millis }
        fun castShadow(shadow: Boolean) = apply { castShadow = shadow }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun message(message: CharSequence) = apply { this.message = message }
        fun build() = Flashbar(this)
        fun show() = build().also { it.show() }
    }

    companion object {
        const val DURATION_INDEFINITE = -1L
        private const val ANIM_DURATION = 300L
    }
}
