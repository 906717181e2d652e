package com.torririx.base.cardlayoutmanager;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Automatic swipes leave to the right (or down); a rewound card comes back from the left (or
 * top). There is no fixed swipe origin.
 */
public class DefaultSwipeBehavior extends AbstractSwipeBehavior {

    public DefaultSwipeBehavior(int orientation) {
        super(orientation);
    }

    @Override
    public int[] getSwipeOrigin() {
        return new int[]{-1, -1};
    }

    @Override
    public SwipeAnimation getAutoSwipeAnimation(View view, int cardPos) {
        return orientation == RecyclerView.HORIZONTAL
                ? createSwipeAnimation(view, 1, 0, 0, 0)
                : createSwipeAnimation(view, 0, 1, 0, 0);
    }

    @Override
    public SwipeAnimation getRewindAnimation(int cardPos) {
        return orientation == RecyclerView.HORIZONTAL
                ? new SwipeAnimation(-containerWidth, 0, 350, new DecelerateInterpolator())
                : new SwipeAnimation(0, -containerHeight, 350, new DecelerateInterpolator());
    }
}
