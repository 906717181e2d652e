package com.torririx.base.cardlayoutmanager;

import android.view.View;

/**
 * The host's view of the card stack: the top card is dragged, swipes out or goes back to rest.
 * Directions are 2 for right (or down) and 1 for left (or up).
 */
public interface CardEventListener {

    /**
     * The top card moved to the offset dx, dy while being dragged or animated.
     */
    void onCardDragging(View view, int position, int dx, int dy);

    /**
     * The top card has started to swipe out.
     */
    void onCardSwiping(View view, int position, int direction);

    /**
     * The top card has left the stack; the next card is now on top.
     */
    void onCardSwiped(View view, int position, int direction);

    /**
     * The top card was released short of swiping out and goes back to rest.
     */
    void onCardRecovering(View view, int position);

    /**
     * The top card is back at rest, after a recover or a rewind.
     */
    void onCardRecovered(View view, int position);
}
