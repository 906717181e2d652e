package com.torririx.base.cardlayoutmanager;

import android.view.animation.Interpolator;

/**
 * One move of the top card from a start offset to an end offset. The constructor's dx, dy is the
 * end offset, with the start at 0, 0 until setStart moves it.
 */
public class SwipeAnimation {

    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private final int duration;
    private final Interpolator interpolator;
    private final int direction;

    public SwipeAnimation(int dx, int dy, int duration, Interpolator interpolator, int direction) {
        this.endX = dx;
        this.endY = dy;
        this.duration = duration;
        this.interpolator = interpolator;
        this.direction = direction;
    }

    /**
     * Direction 0: the move neither swipes left nor right (a recover or a rewind).
     */
    public SwipeAnimation(int dx, int dy, int duration, Interpolator interpolator) {
        this(dx, dy, duration, interpolator, 0);
    }

    public void setStart(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    /**
     * How far the card moves along x, from the start to the end offset.
     */
    public int getDx() {
        return endX - startX;
    }

    public int getDy() {
        return endY - startY;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public int getDirection() {
        return direction;
    }
}
