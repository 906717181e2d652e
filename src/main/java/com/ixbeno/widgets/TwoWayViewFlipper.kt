/*
 * A ViewFlipper that uses one pair of animations when moving forward and another pair when moving
 * back. Each method sets the pair just before it switches the child.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import com.sudy.dating.R
import com.ixbeno.utils.extensions.app

class TwoWayViewFlipper(context: Context, attributes: AttributeSet) :
        ViewFlipper(context, attributes) {

    /**
     * All four animations are loaded once at construction from app, not from the view's own
     * context.
     */
    private val inBackward: Animation = AnimationUtils.loadAnimation(app, R.anim.register_in_)
    private val outBackward: Animation = AnimationUtils.loadAnimation(app, R.anim.register_out_)
    private val inForward: Animation = AnimationUtils.loadAnimation(app, R.anim.register_in)
    private val outForward: Animation = AnimationUtils.loadAnimation(app, R.anim.register_out)

    override fun showNext() {
        // These are set before super.showNext() because the switch uses whichever in and out
        // animations are current.
        inAnimation = inForward
        outAnimation = outForward
        super.showNext()
    }

    override fun showPrevious() {
        inAnimation = inBackward
        outAnimation = outBackward
        super.showPrevious()
    }
}
