/*
 * A one-thumb slider: a grey track line spans the view and a highlighted line runs from the
 * track's left end to the thumb's center. The thumb starts at the right edge with index 81 and is
 * dragged by touch; its index is rounded to the nearest of max steps and reported to a listener
 * when it changes. The step width depends on the laid-out width, so onLayout recomputes it and
 * moves the thumb back to its stored index.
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

import androidx.core.content.ContextCompat;

import com.sudy.dating.R;

public class SingleRangeSlider extends RelativeLayout {
    /**
     * progress counts steps from 0 to max; lastProgress holds the index last reported, so the
     * listener fires only on change.
     */
    private int max, progress, lastProgress;
    private Paint progressPaint, trackPaint;
    private boolean dragging;
    private View thumb;
    private float stepWidth;
    private OnSingleRangeChangeListener listener;
    private int thumbRadius;

    public SingleRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SingleRangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Resources res = getResources();
        thumbRadius = res.getDimensionPixelSize(R.dimen.play_radius);

        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.c1));
        progressPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.play_first_progress_height));

        trackPaint = new Paint();
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.slider_background));
        trackPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.play_progress_height));

        thumb = new View(getContext());
        thumb.setBackgroundResource(R.mipmap.slider_circle);
        LayoutParams lp = new LayoutParams(2 * thumbRadius, 2 * thumbRadius);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(thumb, lp);

        // The width is still zero here, so stepWidth only becomes the real one once onLayout calls
        // setMax again.
        setMax(81);
        progress = 81;
        lastProgress = 81;
    }

    private float getSecondProgressX() {
        // The thumb's left edge sits at progress times stepWidth, so adding the radius gives its
        // center.
        return progress * stepWidth + thumbRadius;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawLine(thumbRadius, getHeight() / 2, getWidth() - thumbRadius, getHeight() / 2, trackPaint);
        // The filled part always starts at the left end of the track.
        canvas.drawLine(thumbRadius, getHeight() / 2, getSecondProgressX(), getHeight() / 2, progressPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setMax(max);
        // Recomputes stepWidth from the width that is now known, then places the thumb's left edge
        // at progress steps.
        thumb.setX(progress * stepWidth);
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
                // Dragging starts only if the press lands strictly inside the thumb's horizontal
                // bounds.
                if (x > thumb.getX() && x < thumb.getX() + thumb.getWidth()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Rounds to the nearest index: with radius 12, stepWidth 10 and clampedX 100,
                    // (100 - 12 + 5) / 10 = 9.3, which truncates to 9.
                    progress = (int) ((clampedX - thumbRadius + stepWidth / 2f) / stepWidth);
                    // clampedX is never below the radius, so the index is never negative; at index
                    // 0 the thumb snaps to the track's left end instead of following the finger.
                    if (progress <= 0) {
                        progress = 0;
                        clampedX = thumbRadius + stepWidth * progress;
                    }
                    // Above index 0 the thumb follows the finger freely while only the index is
                    // rounded.
                    thumb.setX(clampedX - thumbRadius);
                    if (listener != null && progress != lastProgress) {
                        listener.onProgressChanged(progress);
                    }
                    lastProgress = progress;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Sent on every release, even when no drag took place.
                if (listener != null) listener.onTouchEnd();
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the gesture's later move and up events.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        // For example, a width of 834 with radius 12 and max 81 gives (834 - 24) / 81 = 10 pixels
        // per step.
        stepWidth = (getWidth() - thumbRadius * 2) / (float) this.max;
    }

    public interface OnSingleRangeChangeListener {
        void onTouchEnd();

        void onProgressChanged(int progress);

    }

    public void setOnRangeChangeListener(OnSingleRangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This stores the value, moves the thumb and requests a redraw of the bar.
     */
    public void setSecondProgress(int secondeMax) {
        // The value is not checked against max, and the listener is not notified.
        this.progress = secondeMax;
        this.lastProgress = secondeMax;
        thumb.setX(progress * stepWidth);
        invalidate();
    }
}
