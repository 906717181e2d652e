/*
 * A horizontal two-thumb range picker: a grey track line spans the view, a highlighted line joins
 * the two thumbs, and two circular child views act as the thumbs. Touch events move whichever
 * thumb was pressed, round its index to the nearest of max steps and report index changes to a
 * listener. The step width depends on the laid-out width, so onLayout recomputes it and puts both
 * thumbs back at their stored indexes.
 */
package com.ixbeno.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torririx.base.util.ex.ResourceUtils;
import com.sudy.dating.R;

public class RangeSlider extends RelativeLayout {
    /**
     * Thumb indexes count steps from 0 to max; the last* copies hold the index last reported, so
     * the listener fires only when an index changes.
     */
    private int max, firstProgress, secondProgress, lastFirstProgress, lastSecondProgress;
    private Paint progressPaint, trackPaint;
    /**
     * Set on touch down and read on each move: true routes moves to the first thumb, false to the
     * second.
     */
    private boolean draggingFirst;
    private View firstThumb;
    private View secondThumb;
    /**
     * Pixels per index step: the view width minus one thumb diameter, divided by max.
     */
    private float stepWidth;
    private OnRangeChangeListener listener;
    private int thumbRadius;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Resources res = getResources();
        thumbRadius = res.getDimensionPixelSize(R.dimen.play_radius);

        progressPaint = new Paint();
        progressPaint.setColor(ResourceUtils.getColor(R.color.c1));
        progressPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.play_first_progress_height));

        trackPaint = new Paint();
        trackPaint.setColor(ResourceUtils.getColor(R.color.slider_background));
        trackPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.play_progress_height));

        firstThumb = new View(getContext());
        firstThumb.setBackgroundResource(R.mipmap.slider_circle);
        // Each thumb is a square one diameter wide, centered vertically; the first starts at the
        // left edge and the second at the right edge.
        LayoutParams lp = new LayoutParams(2 * thumbRadius, 2 * thumbRadius);
        lp.addRule(CENTER_VERTICAL);
        addView(firstThumb, lp);

        secondThumb = new View(getContext());
        secondThumb.setBackgroundResource(R.mipmap.slider_circle);
        lp = new LayoutParams(2 * thumbRadius, 2 * thumbRadius);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(secondThumb, lp);

        // The width is still zero at construction, so this stepWidth is not the real one until
        // onLayout calls setMax again.
        setMax(62);
        firstProgress = 0;
        secondProgress = 62;
        lastFirstProgress = 0;
        lastSecondProgress = 62;
    }

    private float getFirstProgressX() {
        // A thumb's left edge sits at index times stepWidth, so adding the radius gives its
        // center; with stepWidth 10 and radius 12, index 5 maps to x 62.
        return firstProgress * stepWidth + thumbRadius;
    }

    private float getSecondProgressX() {
        return secondProgress * stepWidth + thumbRadius;
    }

    public void setRange(int firstProgress, int secondProgress) {
        // Both indexes are stored as given, without checking them against max or each other, and
        // the listener is not notified.
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        lastFirstProgress = firstProgress;
        lastSecondProgress = secondProgress;
        firstThumb.setX(this.firstProgress * stepWidth);
        secondThumb.setX(this.secondProgress * stepWidth);
        invalidate();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn before super, so the thumb children paint over them; the track runs
        // from one radius in from the left edge to one radius in from the right.
        canvas.drawLine(thumbRadius, getHeight() / 2, getWidth() - thumbRadius, getHeight() / 2, trackPaint);
        canvas.drawLine(getFirstProgressX(), getHeight() / 2, getSecondProgressX(), getHeight() / 2, progressPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes stepWidth from the width that is now known, then puts each thumb's left edge
        // at its index times the step.
        setMax(max);
        firstThumb.setX(firstProgress * stepWidth);
        secondThumb.setX(secondProgress * stepWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return super.onTouchEvent(event);

        float x = event.getX();
        // The hit test on touch down uses the raw x; dragging uses the x clamped to the track
        float clampedX = x < thumbRadius ? thumbRadius : x;
        clampedX = clampedX > getWidth() - thumbRadius ? getWidth() - thumbRadius : clampedX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press must fall strictly inside a thumb's horizontal bounds; the first thumb
                // is tested first, so it wins where the two overlap.
                if (x > firstThumb.getX() && x < firstThumb.getX() + firstThumb.getWidth()) {
                    draggingFirst = true;
                } else if (x > secondThumb.getX() && x < secondThumb.getX() + secondThumb.getWidth()) {
                    draggingFirst = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingFirst) {
                    // Raises the dragged thumb so it draws over the other one when they overlap.
                    bringChildToFront(firstThumb);
                    // Rounds to the nearest index: with radius 12, stepWidth 10 and clampedX 59,
                    // (59 - 12 + 5) / 10 = 5.2, which truncates to 5.
                    firstProgress = (int) ((clampedX - thumbRadius + stepWidth / 2f) / stepWidth);
                    // Keeps the first index at least one below the second; when this applies, the
                    // thumb snaps to that index's position instead of following the finger.
                    if (secondProgress - firstProgress <= 1) {
                        firstProgress = secondProgress - 1;
                        clampedX = thumbRadius + stepWidth * firstProgress;
                    }
                    // Outside the clamp the thumb follows the finger freely and only the index is
                    // rounded.
                    firstThumb.setX(clampedX - thumbRadius);
                    if (listener != null && lastFirstProgress != firstProgress) {
                        listener.onFirstProgressChanged(firstProgress);
                    }
                    lastFirstProgress = firstProgress;
                } else {
                    bringChildToFront(secondThumb);
                    secondProgress = (int) ((clampedX - thumbRadius + stepWidth / 2f) / stepWidth);
                    // Mirrors the first-thumb rule: the second index stays at least one above the
                    // first.
                    if (secondProgress - firstProgress <= 1) {
                        secondProgress = firstProgress + 1;
                        clampedX = thumbRadius + stepWidth * secondProgress;
                    }
                    secondThumb.setX(clampedX - thumbRadius);

                    if (listener != null && secondProgress != lastSecondProgress) {
                        listener.onSecondProgressChanged(secondProgress);
                    }
                    lastSecondProgress = secondProgress;
                }
                break;
            case MotionEvent.ACTION_UP:
                draggingFirst = false;
                // Sent on every release, whether or not any index changed.
                if (listener != null) listener.onTouchEnd();
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture's move and up events.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        // For example, a width of 644 with radius 12 and max 62 gives (644 - 24) / 62 = 10 pixels
        // per step.
        stepWidth = (getWidth() - thumbRadius * 2) / (float) this.max;
    }

    public interface OnRangeChangeListener {
        void onTouchEnd();

        void onFirstProgressChanged(int progress);

        void onSecondProgressChanged(int progress);
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }
}
