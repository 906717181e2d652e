package com.torririx.base.cardlayoutmanager;

import android.view.View;

/**
 * Decides how the top card moves: when a release swipes it out, and the animations of a swipe
 * out, a recover, an automatic swipe and a rewind.
 */
public abstract class SwipeBehavior {

    /**
     * 0 until set; CardLayoutManager then gives it three times the system minimum fling velocity.
     */
    protected int minVelocity;
    protected int containerWidth;
    protected int containerHeight;
    private float rotation;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    public int getMinVelocity() {
        return minVelocity;
    }

    public void setMinVelocity(int minVelocity) {
        this.minVelocity = minVelocity;
    }

    /**
     * The point an automatic swipe or rewind starts from, as x, y; -1 means none, and the
     * manager picks a random point on the card.
     */
    public abstract int[] getSwipeOrigin();

    public abstract SwipeAnimation getAutoSwipeAnimation(View view, int cardPos);

    /**
     * The end offset is where the rewound card appears; it then moves back to rest.
     */
    public abstract SwipeAnimation getRewindAnimation(int cardPos);

    public abstract boolean shouldSwipeOut(View view, int cardPos, int xpos, int ypos, int xvel, int yvel);

    public abstract SwipeAnimation getSwipeOutAnimation(View view, int cardPos, int xpos, int ypos, int xvel, int yvel);

    public abstract SwipeAnimation getRecoverAnimation(View view, int cardPos, int xpos, int ypos, int xvel, int yvel);
}
