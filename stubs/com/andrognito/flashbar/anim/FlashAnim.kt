// Stand-in for Flashbar's (com.andrognito.flashbar, not served) bar animation: slides a view in
// (enter) or out (exit) from the top or the bottom over the given duration and reports its progress.
package com.andrognito.flashbar.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

/**
 * Animates the view's vertical translation between zero and its own height (measured if not yet
 * laid out), above for top and below for bottom, entering or exiting over the duration (500 ms
 * unless set); start() passes the animator's start, end and fraction updates to an optional
 * listener.
 */
class FlashAnim private constructor(private val animator: ObjectAnimator) {

    fun start(listener: InternalAnimListener? = null) {
        if (listener != null) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = listener.onStart()
                override fun onAnimationEnd(animation: Animator) = listener.onStop()
            })
            animator.addUpdateListener { listener.onUpdate(it.animatedFraction) }
        }
        animator.start()
    }

    interface InternalAnimListener {
        fun onStart()
        fun onUpdate(percent: Float)
        fun onStop()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = FlashAnimBuilder(context)
    }

    class FlashAnimBuilder(private val context: Context) {
        fun animateBar() = FlashAnimBarBuilder(context)
    }

    class FlashAnimBarBuilder(private val context: Context) {
        private var enter = true
        private var top = true
        private var duration = 500L
        private var view: View? = null

        fun enter() = apply { enter = true }
        fun exit() = apply { enter = false }
        fun fromTop() = apply { top = true }
        fun fromBottom() = apply { top = false }
        fun duration(millis: Long) = apply { duration = millis }
        fun withView(view: View) = apply { this.view = view }

        fun build(): FlashAnim {
            val target = requireNotNull(view) { "withView() was not called" }
            // Off-screen offset: the view's own height (measured if not laid out yet).
            if (target.height == 0) target.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val height = (if (target.height > 0) target.height else target.measuredHeight).toFloat()
            val away = if (top) -height else height
            val animator = if (enter) {
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, away, 0f)
            } else {
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, away)
            }
            animator.duration = duration
            return FlashAnim(animator)
        }
    }
}
