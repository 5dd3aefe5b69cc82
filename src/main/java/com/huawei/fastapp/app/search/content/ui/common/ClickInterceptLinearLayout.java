/*
 * A LinearLayout that fires its click listener from the interception pass rather than from its own
 * touch handling, so children still receive the gesture. It sums the absolute distance moved on
 * each axis between ACTION_DOWN and ACTION_UP. A click fires only if neither sum exceeds the slop.
 * Setting a click listener only stores it and never registers it with View.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ClickInterceptLinearLayout extends LinearLayout {

    /**
     * Per-axis limit in pixels on the summed path length, not on net displacement: moving 15 px
     * right and 15 px back totals 30 and cancels the click.
     */
    private static final int CLICK_SLOP = 20;
    private float lastX = 0;
    private float lastY = 0;
    private float totalMoveX = 0;
    private float totalMoveY = 0;
    private View.OnClickListener clickListener;

    public ClickInterceptLinearLayout(Context context) {
        super(context);

    }

    public ClickInterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public ClickInterceptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ClickInterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Down resets the counters, each move adds the step length since the previous event, and up
     * checks both totals against the slop.
     */
    private void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                totalMoveX = 0;
                totalMoveY = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (totalMoveX <= CLICK_SLOP && totalMoveY <= CLICK_SLOP && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                totalMoveX += Math.abs(ev.getX() - lastX);
                totalMoveY += Math.abs(ev.getY() - lastY);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            default:
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Observes the event and then defers to the default decision, so interception behaviour is
        // unchanged.
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener clickListener) {
        // Stored only and not passed to View, so the view's own click handling is never enabled;
        // the listener fires solely from the interception pass.
        this.clickListener = clickListener;
    }
}
