/*
 * A ViewPager that keeps mostly horizontal drags away from its parent and sizes itself to its
 * tallest page. dispatchTouchEvent records the raw down and move coordinates in shared public
 * fields. onInterceptTouchEvent then reads those fields to decide whether to take the gesture.
 * onMeasure measures each child with unbounded height and forces its own height to the largest
 * seen.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager
 *
 */
public class HotServerPager extends ViewPager {
    /**
     * Horizontal travel in raw pixels past which a move is intercepted.
     */
    public static final int SWIPE_THRESHOLD = 60;

    /**
     * Coordinate
     */
    public int downX = 0;

    public int downY = 0;

    public int moveX = 0;

    public int moveY = 0;

    public int maxChildHeight = 0;

    public HotServerPager(@NonNull Context context) {
        super(context);
    }

    public HotServerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parentView = getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                if (parentView != null) {
                    // The parent is blocked from intercepting on the first touch, before any move
                    // shows the drag's direction.
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getRawX();
                moveY = (int) event.getRawY();
                if (parentView != null) {
                    // Ties go horizontal: dx 30 with dy 30 keeps the parent blocked, while dx 10
                    // with dy 40 lets it scroll.
                    parentView.requestDisallowInterceptTouchEvent(Math.abs(moveX - downX)
                            >= Math.abs(moveY - downY));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Reads coordinates stored by dispatchTouchEvent, which runs first; down 100 and move
            // 170 give 70, at least 60, so the pager intercepts.
            if (Math.abs(moveX - downX) < SWIPE_THRESHOLD) {
                return super.onInterceptTouchEvent(event);
            } else {
                moveX = 0;
                downX = 0;
                return true;
            }
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            // maxChildHeight is never reset, so it only grows across measure passes.
            if (h > maxChildHeight) {
                maxChildHeight = h;
            }
        }
        // EXACTLY pins the height to the tallest child, or to 0 when no child has been measured.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
