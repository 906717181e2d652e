/*
 * Decides whether a released card leaves the stack or returns, and builds the matching
 * SwipeAnimation. It uses the card's position, the release velocity, the container size and the
 * current rotation held by SwipeBehavior. The orientation chosen at construction selects the axis
 * every decision uses.
 */
package com.torririx.base.cardlayoutmanager;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractSwipeBehavior extends SwipeBehavior {

    protected int orientation;

    public AbstractSwipeBehavior(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Straight-line distance truncated to int: (3, 4) and (0, 0) give 5.
     */
    protected int getDistance(int v1, int v2, int v3, int v4) {
        return (int)Math.sqrt(Math.pow(v1 - v3, 2) + Math.pow(v2 - v4, 2));
    }

    /**
     * True when the speed along the orientation exceeds three times minVelocity and is at least
     * the cross-axis speed. Example: minVelocity 100, horizontal, xvel -400, yvel 50 gives true.
     */
    protected boolean isBelowThreshold(int xvel, int yvel) {
        final int xvel_abs = Math.abs(xvel);
        final int yvel_abs = Math.abs(yvel);
        return orientation == RecyclerView.HORIZONTAL
                ? xvel_abs > minVelocity * 3 && xvel_abs >= yvel_abs
                : yvel_abs > minVelocity * 3 && yvel_abs >= xvel_abs;
    }

    protected SwipeAnimation createSwipeAnimation(
            View view, int xpos, int ypos, int xvel, int yvel) {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Direction is 2 for a card moved right, 1 otherwise. The slope k keeps the exit on
            // the line from the origin through the release point, with -0.1 when xpos is 0. The
            // goal is 1.5 times the room to the container edge divided by the cosine of the
            // rotation in radians: width 1080, left 40, no rotation gives 1560.
            final int direction = xpos > 0 ? 2 : 1;
            final float k = xpos != 0 ? (float)ypos / xpos : -0.1f;
            int goal = (int)((containerWidth - view.getLeft())
                    / Math.cos(getRotation() * 0.017453292519943295) * 1.5);
            goal *= xpos > 0 ? 1 : -1;
            final int xd = goal;
            final int yd = (int)(xd * k);
            final int length = getDistance(xd, yd, xpos, ypos);
            // Fast releases get min(length / speed * 1800, 450) and slow ones max(350, length /
            // 2). Length 1401 at speed 8000 gives 315; at low speed it gives 700.
            final int avgv = Math.abs(xvel) > minVelocity
                    ? (int)Math.min((float)length / Math.abs(xvel) * 1800f, 450f)
                    : Math.max(350, length / 2);
            return new SwipeAnimation(
                    xd, yd,
                    avgv,
                    new DecelerateInterpolator(),
                    direction
            );
        } else {
            final int direction = ypos > 0 ? 2 : 1;
            final float k = ypos != 0 ? (float)xpos / ypos : -0.1f;
            int goal = (int)((containerHeight - view.getTop())
                    / Math.cos(getRotation() * 0.017453292519943295) * 1.5);
            goal *= ypos > 0 ? 1 : -1;
            final int yd = goal;
            final int xd = (int)(yd * k);
            final int length = getDistance(xd, yd, xpos, ypos);
            final int avgv = Math.abs(yvel) > minVelocity
                    ? (int)Math.min((float)length / Math.abs(yvel) * 1800f, 450f)
                    : Math.max(350, length / 2);
            return new SwipeAnimation(
                    xd, yd,
                    avgv,
                    new DecelerateInterpolator(),
                    direction
            );
        }
    }

    @Override
    public boolean shouldSwipeOut(
            View view, int cardPos,
            int xpos, int ypos,
            int xvel, int yvel) {
        // The card leaves when dragged at least half its own size along the orientation, or when
        // flung hard enough.
        final boolean swipeDirection = orientation == RecyclerView.HORIZONTAL
                ? Math.abs(xpos) >= view.getWidth() / 2
                : Math.abs(ypos) >= view.getHeight() / 2;
        return swipeDirection || isBelowThreshold(xvel, yvel);
    }

    @Override
    public SwipeAnimation getSwipeOutAnimation(
            View view, int cardPos,
            int xpos, int ypos,
            int xvel, int yvel) {
        return createSwipeAnimation(view, xpos, ypos, xvel, yvel);
    }

    @Override
    public SwipeAnimation getRecoverAnimation(
            View view, int cardPos,
            int xpos, int ypos,
            int xvel, int yvel) {
        return new SwipeAnimation(0, 0, 350, new OvershootInterpolator());
    }
}
