package com.torririx.base.cardlayoutmanager;

/**
 * What CardSmoothScroller tells the layout manager about the top card's settle animation.
 */
public interface SwipeListener {

    /**
     * The card leaves the stack; direction is 2 for right (or down) and 1 for left (or up).
     */
    void onSwipeOut(int direction);

    /**
     * The card goes back to rest.
     */
    void onRecover();

    /**
     * The recover animation has ended.
     */
    void onRecoverEnd();
}
