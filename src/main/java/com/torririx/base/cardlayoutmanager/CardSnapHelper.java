/*
 * Routes RecyclerView flings and touches to CardLayoutManager. findTargetSnapPosition stores the
 * fling velocities. calculateDistanceToFinalSnap hands them once to smoothSwipeBy and returns a
 * zero distance, so SnapHelper itself scrolls nothing. As the touch listener, it records each
 * gesture's first point as the swipe origin.
 */
package com.torririx.base.cardlayoutmanager;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class CardSnapHelper extends SnapHelper implements View.OnTouchListener
{

    private View.OnTouchListener originalTouchListener;

    private int flingX;
    private int flingY;
    private boolean touchActive;

    /**
     * Replaces any touch listener already set on the RecyclerView.
     */
    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if(recyclerView != null) {
            recyclerView.setOnTouchListener(this);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
        // Velocities are cleared after reading, so a later settle without a fling releases with
        // zero speed.
        final int x = flingX;
        final int y = flingY;
        flingX = 0;
        flingY = 0;
        if (lm instanceof CardLayoutManager) {
            CardLayoutManager clm = (CardLayoutManager)lm;
            clm.smoothSwipeBy(x, y);
        }
        return new int[2];
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        // Snaps only the front card, and only once it has moved and neither translation exceeds
        // the container size.
        if (lm instanceof CardLayoutManager) {
            CardLayoutManager clm = (CardLayoutManager)lm;
            View v = clm.findViewByPosition(clm.getTopPosition());
            if (v != null) {
                int xpos = (int)v.getTranslationX();
                int ypos = (int)v.getTranslationY();
                int xlimit = lm.getWidth();
                int ylimit = lm.getHeight();
                if (xpos > xlimit || ypos > ylimit || xpos == 0 && ypos == 0) {
                    return null;
                }
                return v;
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int vx, int vy) {
        if (lm instanceof CardLayoutManager) {
            flingX = vx;
            flingY = vy;
            return ((CardLayoutManager)lm).getTopPosition();
        } else {
            return -1;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The first event of a gesture sets the swipe origin in the RecyclerView's coordinates;
        // this is ACTION_DOWN, or any event while no gesture is active. UP or CANCEL ends the
        // gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                !touchActive) {
            touchActive = true;
            final RecyclerView rv = (RecyclerView) view;
            if (rv.getLayoutManager() instanceof CardLayoutManager) {
                final CardLayoutManager clm = (CardLayoutManager)rv.getLayoutManager();
                clm.setSwipeOrigin(view, (int)motionEvent.getX(), (int)motionEvent.getY());
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            touchActive = false;
        }


        if (originalTouchListener != null &&
                originalTouchListener.onTouch(view, motionEvent)) {
            return true;
        }
        // Returning false lets the RecyclerView handle the event as usual.
        return false;
    }

}
