/*
 * Drives one card animation through RecyclerView's smooth-scroll machinery. One of three prepare
 * methods must run before startSmoothScroll to set the mode: drag release (-1), forward swipe (0)
 * or rewind (1). When the target card is laid out, onTargetFound takes a SwipeAnimation from the
 * SwipeBehavior. runAnimation turns it into scroll deltas and tells the SwipeListener whether the
 * card is leaving or recovering.
 */
package com.torririx.base.cardlayoutmanager;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class CardSmoothScroller extends RecyclerView.SmoothScroller {

    /**
     * Release velocities in drag-release mode, passed to the behaviour's swipe-out decision.
     */
    private int offsetX;
    private int offsetY;
    private int mode;
    private SwipeAnimation animation;
    private SwipeListener listener;
    private SwipeBehavior behavior;

    public CardSmoothScroller(SwipeBehavior behavior) {
        this.behavior = behavior;
    }

    void prepareDragRelease(int target, int dx, int dy, SwipeListener listener){
        setTargetPosition(target);
        this.offsetX = dx;
        this.offsetY = dy;
        this.mode = -1;
        this.listener = listener;
    }

    void prepareForward(int target, SwipeListener listener) {
        setTargetPosition(target);
        this.mode = 0;
        this.listener = listener;
    }

    void prepareBackward(int target, SwipeAnimation animation, SwipeListener listener) {
        setTargetPosition(target);
        this.animation = animation;
        this.mode = 1;
        this.listener = listener;
    }

    /**
     * Deltas are negated because the layout manager subtracts each scroll delta from its offset,
     * so the card moves in the animation's own direction. The listener hears when the animation is
     * scheduled, not when it ends.
     */
    void runAnimation(RecyclerView.SmoothScroller.Action action, SwipeAnimation animation, boolean doRemove) {
        action.update(
                -animation.getDx(),
                -animation.getDy(),
                animation.getDuration(),
                animation.getInterpolator()
        );
        if (listener != null) {
            if (doRemove) {
                listener.onSwipeOut(animation.getDirection());
            } else {
                listener.onRecover();
            }
        }
    }

    @Override
    protected void onSeekTargetStep(
            int dx, int dy,
            RecyclerView.State state,
            RecyclerView.SmoothScroller.Action action) {
        // Only a rewind scrolls while the target is still sought, using the same negated deltas
        // over 100 ms.
        if (mode == 1) {
            action.update(
                    -animation.getDx(),
                    -animation.getDy(),
                    100,
                    new AccelerateInterpolator()
            );
        }
    }

    @Override
    protected void onTargetFound(
            View target,
            RecyclerView.State state,
            RecyclerView.SmoothScroller.Action action) {
        if (mode == 0) {
            SwipeAnimation sa = behavior.getAutoSwipeAnimation(
                    target, getTargetPosition()
            );
            sa.setStart(0, 0);
            runAnimation(action, sa, true);
        } else if (mode == 1) {
            // A rewind ends at the negated current translation of the target card.
            animation.setEnd(
                    (int)-target.getTranslationX(),
                    (int)-target.getTranslationY()
            );
            runAnimation(action, animation, false);
        } else {
            int xpos = (int)target.getTranslationX();
            int ypos = (int)target.getTranslationY();
            // An untranslated card was never dragged, so there is nothing to settle.
            if (xpos == 0 && ypos == 0) {
                return;
            }

            // Both animations start from the card's current translation, so the motion continues
            // from where the finger let go.
            if (behavior.shouldSwipeOut(
                    target, getTargetPosition(),
                    xpos, ypos,
                    offsetX, offsetY)) {
                SwipeAnimation sa = behavior.getSwipeOutAnimation(
                        target, getTargetPosition(),
                        xpos, ypos,
                        offsetX, offsetY
                );
                sa.setStart(xpos, ypos);
                runAnimation(action, sa, true);
            } else {
                SwipeAnimation sa = behavior.getRecoverAnimation(
                        target, getTargetPosition(),
                        xpos, ypos,
                        offsetX, offsetY
                );
                sa.setStart(xpos, ypos);
                runAnimation(action, sa, false);
                // The delay matches the 350 that AbstractSwipeBehavior gives its recover
                // animation, so onRecoverEnd follows that animation.
                if(listener!=null) {
                    target.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecoverEnd();
                        }
                    }, 350);
                }
            }
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }
}
