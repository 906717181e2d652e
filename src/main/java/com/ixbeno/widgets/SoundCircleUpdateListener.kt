/*
 * Redraws the view on every animator frame; postInvalidate can be called from any thread.
 */
package com.ixbeno.widgets

import android.animation.ValueAnimator

internal class SoundCircleUpdateListener(
    private val view: SoundCircleView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        view.postInvalidate()
    }
}
