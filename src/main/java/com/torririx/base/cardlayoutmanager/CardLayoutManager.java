/*
 * Lays out a RecyclerView as a stack of up to four cards centred in the padded area. The front
 * card follows the drag offsets while the cards behind scale and shift toward its slot. Scroll
 * callbacks move offsetX/offsetY and relayout; once the offset along the orientation passes
 * swipeThreshold, completeSwipe notifies the listener and advances topPosition. Programmatic moves
 * go through animateForward/animateBackward, which start a CardSmoothScroller that calls back
 * through SwipeListener. onScrollStateChanged repeats these one card at a time until
 * pendingPosition is reached.
 */
package com.torririx.base.cardlayoutmanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

public class CardLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider, SwipeListener {

    public enum TransY {
        NONE,
        TOP,
        BOTTOM
    }

    public enum TransX {
        NONE,
        LEFT,
        RIGHT
    }

    private boolean verticalScrollEnabled;
    private boolean horizontalScrollEnabled;



    /**
     * Adapter position of the front card; positions from here to topPosition + visibleCount - 1
     * are laid out.
     */
    private int topPosition = 0;
    private CardEventListener listener;
    /**
     * Target of a programmatic move still being stepped toward, or -1 when none is queued.
     */
    private int pendingPosition = -1;
    /**
     * Last recycler given to onLayoutChildren, reused by onItemsChanged; null before the first
     * layout.
     */
    private RecyclerView.Recycler recycler;
    /**
     * Displacement of the front card in pixels from dragging or animation; reset to 0 when a swipe
     * completes or the position jumps.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Scratch map from adapter position to child view, filled and emptied within each relayout.
     */
    private SparseArray<View> attachedViews = new SparseArray<>();
    /**
     * While false, scroll deltas are reported as unconsumed and the stack stays put.
     */
    private boolean canDrag = true;
    /**
     * Set to 1 by onSwipeOut and 2 by onRecover; completeSwipe reads it to pick the listener
     * callback, then resets it to SCROLL_STATE_IDLE (0).
     */
    private int dragState = 0;
    /**
     * Direction from the last swipe-out animation, forwarded to onCardSwiping and onCardSwiped.
     */
    private int settleState = 1;
    /**
     * Must stay above 1, because layoutCards divides by visibleCount - 1 in integer arithmetic.
     */
    private int visibleCount = 4;
    private int cardSpacingX = 112;
    private int cardSpacingY = 112;
    /**
     * Offset a drag must exceed to count as a finished swipe. It is 0 until applyTopCardTransform
     * first sets it to the padded width or height.
     */
    private int swipeThreshold;
    private int orientation;
    /**
     * Sign and strength of the drag tilt, set from where the swipe started; see setSwipeOrigin.
     */
    private float rotationFactor;
    /**
     * True during a touch-started drag or a programmatic animation; only then is onCardDragging
     * reported.
     */
    private boolean animating;
    /**
     * True while a rewind runs, so its end or a chained rewind can report onCardRecovered.
     */
    private boolean reversing;
    private TransX transX;
    private TransY transY;
    private SwipeBehavior swipeBehavior;

    public CardLayoutManager() {
        this(RecyclerView.HORIZONTAL);
    }

    public CardLayoutManager(int orientation) {
        this(orientation, TransX.NONE, TransY.BOTTOM, null);
    }

    /**
     * A null swipeBehavior falls back to a DefaultSwipeBehavior with the same orientation.
     */
    public CardLayoutManager(int orientation,
                                TransX transX,
                                TransY transY,
                                SwipeBehavior swipeBehavior) {
        // Both axes accept scrolling, so the front card can move diagonally whatever the
        // orientation.
        this.verticalScrollEnabled = true;
        this.horizontalScrollEnabled = true;
        this.orientation = orientation;
        this.transX = transX;
        this.transY = transY;
        if (swipeBehavior != null) {
            this.swipeBehavior = swipeBehavior;
        } else  {
            this.swipeBehavior = new DefaultSwipeBehavior(orientation);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return this.horizontalScrollEnabled;
    }


    @Override
    public boolean canScrollVertically() {
        return this.verticalScrollEnabled;
    }

    // Called for each laid out card; subclasses may override
    protected void onBindCard(View card, int cardPos, int dx, int dy) {

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getHeight()
        );
    }

    /**
     * Rebuilds the stack. Children are cached by position and detached, and a crossed threshold
     * advances topPosition. layoutCards then reattaches cached cards still in the window. Any
     * cached card left over, such as the one just swiped off, is removed and recycled.
     */
    private void relayout(RecyclerView.Recycler recycler) {
        cacheChildViews();
        for (int i = 0; i < attachedViews.size(); i++) {
            detachView(attachedViews.valueAt(i));
        }
        // A swipe is completed only when no move is queued or the queued move goes forward. During
        // a rewind pendingPosition equals topPosition, so the displaced card is not counted as
        // swiped.
        if (pendingPosition == -1 || pendingPosition > topPosition) {
            completeSwipe();
        }

        layoutCards(recycler);

        for (int i = 0; i < attachedViews.size(); i++) {
            removeAndRecycleView(attachedViews.valueAt(i), recycler);
        }
        attachedViews.clear();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    private void cacheChildViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int pos = getPosition(view);
            attachedViews.put(pos, view);
        }
    }

    private void layoutCards(RecyclerView.Recycler recycler) {
        int leftOffset = getPaddingLeft() - getPaddingRight();
        int topOffset = getPaddingTop() - getPaddingBottom();

        // Integer division runs before the float conversion. With spacing 112 and 4 cards,
        // incrementX = 112 / 3 = 37, and the local offsetX = 37 + 37 / 3 ≈ 49.33 px per stack
        // level. These locals shadow the drag-offset fields, so this.offsetX is used where the
        // field is meant.
        float incrementX = cardSpacingX / (visibleCount - 1);
        float incrementY = cardSpacingY / (visibleCount - 1);
        float offsetX =  incrementX + incrementX / (visibleCount - 1);
        float offsetY =  incrementY + incrementY / (visibleCount - 1);

        // Receives the front card's swipe fraction (0 to 1), so deeper cards move up the stack as
        // the front card is dragged away.
        float topScale = 1;
        for (int i = topPosition; i < topPosition + visibleCount &&
                i < getItemCount(); i++) {
            try {
                View card = attachedViews.get(i);
                // A fresh or recycled view may carry transforms from an earlier use, so they are
                // zeroed before it is measured and centred.
                if (card == null) {
                    card = recycler.getViewForPosition(i);
                    card.setTranslationX(0);
                    card.setTranslationY(0);
                    card.setRotation(0);
                    // Inserting at index 0 puts each deeper card below those already added, so the
                    // front card is drawn last and stays on top.
                    addView(card, 0);
                    measureChildWithMargins(card, 0, 0);
                    int width = getWidthWithMargins(card);
                    int height = getHeightWithMargins(card);
                    // The padding difference is folded into the centring: width 1080, card 1000
                    // and no padding give xPos = 40.
                    int xPos = (getWidth() - width + leftOffset) / 2;
                    int yPos = (getHeight() - height + topOffset) / 2;
                    layoutDecoratedWithMargins(
                            card,
                            xPos,
                            yPos,
                            xPos + width,
                            yPos + height
                    );
                } else {
                    // A card already on screen keeps its layout. Removing it from the cache stops
                    // relayout from recycling it.
                    attachView(card, 0);
                    attachedViews.remove(i);
                }
                onBindCard(card, i, this.offsetX, this.offsetY);
                if (i == topPosition) {
                    topScale = applyTopCardTransform(card);
                } else {
                    // For depth i0, the second card's scale is 0.95 at rest and reaches 1.0 when
                    // the front card is dragged half its size. With the default centre pivot, h *
                    // (1 - scale) / 2 keeps the scaled bottom edge on the unscaled one, and the
                    // spacing term pushes it further out. Example: height 1000 at rest gives 25 +
                    // 49.33 = 74.33.
                    float i0 = i - topPosition;
                    float scale = 1f - 0.05f * i0 + 0.05f * topScale;
                    float ty = card.getHeight() * (1 - scale) / 2f + offsetX * (i0 - topScale);
                    float tx = card.getWidth() * (1 - scale) / 2f + offsetY * (i0 - topScale);
                    card.setScaleX(scale);
                    card.setScaleY(scale);
                    // TOP negates and falls through into BOTTOM to apply the translation; NONE
                    // leaves the card's translation unchanged.
                    switch (transY) {
                        case TOP:
                            ty *= -1;
                        case BOTTOM:
                            card.setTranslationY(ty);
                            break;
                    }

                    // Same fall-through for the horizontal offset: LEFT negates, RIGHT applies,
                    // NONE leaves it unchanged.
                    switch (transX) {
                        case LEFT:
                            tx *= -1;
                        case RIGHT:
                            card.setTranslationX(tx);
                            break;
                    }
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                // getViewForPosition throws this for a position the adapter no longer has; that
                // card is skipped and the loop continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * Once the offset along the orientation passes swipeThreshold, the listener hears recovered or
     * swiped according to dragState. Offsets, drag state and rotation then reset, and topPosition
     * moves to the next card. canDrag stays false until the next idle scroll state or a new
     * origin.
     */
    private void completeSwipe() {
        if (orientation == RecyclerView.HORIZONTAL
                && Math.abs(offsetX) > swipeThreshold
                || orientation == RecyclerView.VERTICAL
                && Math.abs(offsetY) > swipeThreshold) {
            // 2: recovering, 1: swiping out
            if (dragState == 2 &&
                    listener != null) {
                listener.onCardRecovered(findViewAt(topPosition), topPosition);
            } else if (dragState == 1 &&
                    listener != null) {
                listener.onCardSwiped(findViewAt(topPosition), topPosition, settleState);
            }

            dragState = RecyclerView.SCROLL_STATE_IDLE;
            offsetX = 0;
            offsetY = 0;
            topPosition++;
            canDrag = false;
            animating = false;
            swipeBehavior.setRotation(0);
        }
    }

    private int getWidthWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int getHeightWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Padded width for horizontal stacks and padded height for vertical ones; used as the
     * completion threshold.
     */
    private int getSwipeExtent() {
        return orientation == RecyclerView.HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Part of half the card's size that the offset covers, capped at 1: width 1000 and offsetX
     * -250 give 0.5.
     */
    private float getSwipeFraction(View view) {
        return Math.min(
                orientation == RecyclerView.HORIZONTAL
                        ? Math.abs(offsetX) / (view.getWidth() / 2f)
                        : Math.abs(offsetY) / (view.getHeight() / 2f),
                1
        );
    }

    /**
     * The angle is integer arithmetic, so it moves in whole-degree steps: offsetX 500 on width
     * 1000 gives 13, times rotationFactor. It is also stored in swipeBehavior, whose swipe-out
     * goal divides by its cosine.
     */
    private float computeRotation() {
        final float value = orientation == RecyclerView.HORIZONTAL
                ? offsetX * 27 / getWidth()
                : offsetY * 27 / getHeight();
        final float rotation = value * rotationFactor;
        swipeBehavior.setRotation(rotation);
        return rotation;
    }

    /**
     * Falls back to the relayout cache, because during relayout the front card may be detached and
     * missed by findViewByPosition.
     */
    private View findViewAt(int position) {
        final View v = findViewByPosition(position);
        return v != null ? v : attachedViews.get(position);
    }

    /**
     * The front card follows the offsets at full scale. swipeThreshold is refreshed on each layout
     * because the padded size can change.
     */
    private float applyTopCardTransform(View card) {
        card.setTranslationX(offsetX);
        card.setTranslationY(offsetY);
        card.setRotation(computeRotation());
        card.setScaleX(1);
        card.setScaleY(1);
        swipeThreshold = getSwipeExtent();
        float swipeFraction = getSwipeFraction(card);
        if (listener != null && animating) {
            listener.onCardDragging(card, topPosition, offsetX, offsetY);
        }
        return swipeFraction;
    }

    /**
     * The tilt origin comes from the behaviour when it gives a full pair. Otherwise a random point
     * inside the front card is used, or inside the whole manager when that card is absent.
     * pendingPosition keeps the final target, so onScrollStateChanged repeats this step per card
     * until it is reached.
     */
    private void animateForward(int newPosition) {
        View v  = findViewByPosition(topPosition);
        animating = true;
        int top = v != null ? v.getTop() : 0;
        int left = v != null ? v.getLeft() : 0;
        final int[] origin = swipeBehavior.getSwipeOrigin();

        if (origin != null && origin.length == 2 && origin[0] != -1 && origin[1] != -1) {
            setSwipeOrigin(v, origin[0], origin[1]);
        } else {
            Random rnd = new Random();
            setSwipeOrigin(
                    v,
                    rnd.nextInt(v != null ? v.getWidth() : getWidth()) + left,
                    rnd.nextInt(v != null ? v.getHeight() : getHeight()) + top
            );
        }
        pendingPosition = newPosition;
        CardSmoothScroller scr = new CardSmoothScroller(swipeBehavior);
        scr.prepareForward(topPosition, this);
        startSmoothScroll(scr);
        reversing = false;
    }

    /**
     * Rewinds one card. A rewind already running is reported as recovered first. The previous card
     * is then laid out displaced by the rewind deltas, and the scroller brings it back.
     */
    private void animateBackward(int newPosition) {
        View v  = findViewByPosition(topPosition);
        if (listener != null && reversing) {
            listener.onCardRecovered(findViewAt(topPosition), topPosition);
        }

        animating = true;
        int top = v != null ? v.getTop() : 0;
        int left = v != null ? v.getLeft() : 0;
        int[] origin = swipeBehavior.getSwipeOrigin();

        if (origin != null && origin.length == 2 && origin[0] != -1 && origin[1] != -1) {
            setSwipeOrigin(v, origin[0], origin[1]);
        } else {
            Random rnd = new Random();
            setSwipeOrigin(
                    v,
                    rnd.nextInt(v != null ? v.getWidth() : getWidth()) + left,
                    rnd.nextInt(v != null ? v.getHeight() : getHeight()) + top
            );
        }

        pendingPosition = newPosition;
        CardSmoothScroller scr = new CardSmoothScroller(swipeBehavior);

        // Offsets are set before topPosition steps back and the scroller starts, since the next
        // relayout applies them to the new front card.
        SwipeAnimation sa = swipeBehavior.getRewindAnimation(topPosition);
        sa.setStart(0, 0);
        offsetX = sa.getDx();
        offsetY = sa.getDy();
        topPosition -= 1;

        Log.e("jdoe", "scr  " + scr);
        scr.prepareBackward(topPosition, sa, this);
        startSmoothScroll(scr);
        reversing = true;
    }

    /**
     * Called by CardSmoothScroller when a swipe-out animation is scheduled; the stored direction
     * later goes to onCardSwiped.
     */
    @Override
    public void onSwipeOut(int scrollState) {
        dragState = 1;
        settleState = scrollState;
        if (listener != null) {
            listener.onCardSwiping(findViewAt(topPosition), topPosition, settleState);
        }
    }

    /**
     * Marks the animation as a recovery, so completeSwipe reports onCardRecovered if the offset
     * still crosses the threshold.
     */
    @Override
    public void onRecover() {
        dragState = 2;
        if (listener != null) {
            listener.onCardRecovering(findViewAt(topPosition), topPosition);
        }
    }

    @Override
    public void onRecoverEnd() {
        if (listener != null) {
            listener.onCardRecovered(findViewAt(topPosition), topPosition);
        }
    }

    /**
     * The fling velocities go to a drag-release scroller that chooses between swipe-out and
     * recovery. Nothing happens when the front card is not attached.
     */
    void smoothSwipeBy(int xvel, int yvel) {
        View v = findViewByPosition(topPosition);
        if (v != null) {
            CardSmoothScroller dy = new CardSmoothScroller(swipeBehavior);
            dy.prepareDragRelease(topPosition, xvel, yvel, this);
            startSmoothScroll(dy);
        }
    }

    /**
     * Sizes reach swipeBehavior only after a layout with a non-zero size, and the listener then
     * removes itself. An unset minimum velocity defaults to three times the system's scaled
     * minimum fling velocity.
     */
    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // gets called after layout has been done but before display.
                // We can get views size here and remove the listener
                if (getWidth() > 0 && getHeight() > 0) {
                    swipeBehavior.setSize(getWidth(), getHeight());
                    if (swipeBehavior.getMinVelocity() == 0) {
                        swipeBehavior.setMinVelocity(
                                ViewConfiguration.get(view.getContext())
                                        .getScaledMinimumFlingVelocity() * 3
                        );
                    }

                    // removeGlobalOnLayoutListener is the older name needed before API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * A data change discards every child and lays the stack out again with the stored recycler.
     * Before the first layout there is none, so nothing happens.
     */
    @Override
    public void onItemsChanged(RecyclerView view) {
        super.onItemsChanged(view);
        if (recycler != null) {
            removeAllViews();
            relayout(recycler);
        }
    }

    /**
     * An empty adapter scraps all children, and a pre-layout pass with no children has nothing to
     * lay out.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        if (getChildCount() == 0 && state.isPreLayout()) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        relayout(recycler);
    }

    /**
     * Other Parcelable types are ignored; offsets and drag state keep their defaults.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state != null && state instanceof SavedState) {
            topPosition = ((SavedState) state).position;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState();
        state.position = topPosition;
        return state;
    }

    /**
     * At idle, a queued move takes its next one-card step. When topPosition has reached the
     * target, a finished rewind is reported and the queue is cleared. Dragging is re-enabled
     * either way.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (pendingPosition != -1) {
                if (pendingPosition > topPosition) {
                    animateForward(pendingPosition);
                } else if (pendingPosition < topPosition) {
                    animateBackward(pendingPosition);
                } else {
                    if (reversing) {
                        reversing = false;
                        if (listener != null) {
                            listener.onCardRecovered(
                                    findViewAt(topPosition),
                                    topPosition
                            );
                        }
                    }

                    pendingPosition = -1;
                }
            }

            canDrag = true;
        }
    }

    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    /**
     * Each delta is subtracted from offsetX and reported fully consumed, so the front card follows
     * the finger. A 30 px move to the left gives dx = 30 and lowers offsetX by 30.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (canDrag) {
            offsetX -= dx;
            relayout(recycler);
            return dx;
        }
        return 0;
    }

    /**
     * Jumps without animation. With no items the position is stored as given. Otherwise a valid,
     * different position resets offsets and rotation and requests layout.
     */
    @Override
    public void scrollToPosition(int position) {
        if (getItemCount() == 0) {
            this.topPosition = position;
        }

        if (position != this.topPosition && position < getItemCount() && position >= 0) {
            this.topPosition = position;
            this.offsetX = this.offsetY = 0;
            this.dragState = RecyclerView.SCROLL_STATE_IDLE;
            this.canDrag = false;
            this.animating = false;
            swipeBehavior.setRotation(0);
            requestLayout();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (canDrag) {
            offsetY -= dy;
            relayout(recycler);
            return dy;
        }
        return 0;
    }

    /**
     * position may equal getItemCount(), so the last card can be swiped away. A backward request
     * during a rewind is only queued for onScrollStateChanged. The current position or an
     * out-of-range one clears any queued move.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                   RecyclerView.State state,
                                   int position) {
        if (position != topPosition && position <= getItemCount() && position >= 0) {
            if (position > topPosition) {
                animateForward(position);
            } else if (reversing) {
                pendingPosition = position;
            } else {
                animateBackward(position);
            }
        } else {
            pendingPosition = -1;
            reversing = false;
        }
    }

    /**
     * Dragging is allowed only when the origin lies inside the view's visible rectangle, or always
     * when there is no view. Horizontally, with height 1000 and top 0, y = 250 gives
     * rotationFactor 0.5 and y = 750 gives -0.5. So grabbing above or below the centre tilts the
     * card opposite ways.
     */
    void setSwipeOrigin(View view, int x, int y) {
        if (view != null) {
            Rect r = new Rect();
            view.getLocalVisibleRect(r);
            canDrag = r.contains(x, y);
        } else {
            canDrag = true;
        }

        if (canDrag) {
            if (orientation == RecyclerView.HORIZONTAL) {
                float yd = getHeight() / 2;
                rotationFactor = -(y - yd - (view != null ? view.getTop() : 0)) / yd;
            } else {
                float xd = getWidth() / 2;
                rotationFactor = (x - xd - (view != null ? view.getLeft() : 0)) / xd;
            }
            animating = true;
        }
    }

    public CardEventListener getListener() {
        return listener;
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only the top position is kept across a restore.
     */
    public static class SavedState implements Parcelable {
        int position;

        public SavedState() {
        }

        SavedState(Parcel in) {
            position = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from its parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
