/*
 * A NestedScrollView that scrolls itself until a head section is hidden before letting a nested
 * scrolling child consume vertical movement. While measuring, it records the measured height of
 * its child's first child as the head height. It tracks how far it has scrolled toward hiding that
 * head, clamped to the range zero to head. Pre-scroll events are taken first while the head still
 * shows. Leftover scroll from the child is applied here, and any remainder is passed on up the
 * nested chain.
 */
package com.huawei.appgallery.aguikit.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.core.view.NestedScrollingChildHelper;

public class HeadNestedScrollView extends NestedScrollView {
    // head view height
    private int head = 0;

    // the pixel scrolled so far.
    private int scrolled = 0;
    /**
     * Created once in the constructor and never reassigned.
     */
    private final NestedScrollingChildHelper mChildHelper;

    public HeadNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HeadNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildHelper = new NestedScrollingChildHelper(this);
    }

    /**
     * Scrolls by the child's unconsumed distance and adds the amount actually moved to consumed[1]
     * when an array is given. It updates the head progress and dispatches whatever is still left
     * to this view's own nested scrolling parent.
     */
    private void onNestedScrollInternal(int dyUnconsumed, int type, @Nullable int[] consumed) {
        final int oldScrollY = getScrollY();
        scrollBy(0, dyUnconsumed);
        // Movement is read back from the scroll position because scrollBy stops at the scroll
        // range, so the view may move less than requested.
        final int myConsumed = getScrollY() - oldScrollY;
        if (consumed != null) {
            consumed[1] += myConsumed;
        }
        refreshScrolled(myConsumed);
        final int myUnconsumed = dyUnconsumed - myConsumed;
        if (mChildHelper != null) {
            dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, null, type, consumed);
        }
    }

    /**
     * Keeps the scrolled value within zero to head: with a head of 300, scrolled 250 plus 100
     * becomes 300, and 50 minus 80 becomes 0.
     */
    private void refreshScrolled(int dyConsumed) {
        int scrolledSum = scrolled + dyConsumed;
        scrolled = Math.min(scrolledSum, head);
        scrolled = Math.max(scrolled, 0);
    }

    /**
     * Passes the parent's specs straight to the child, ignoring used space and margins. This lets
     * the child see this view's height limit rather than the unbounded height NestedScrollView
     * otherwise gives. When the child is a group with more than one child, the height of its first
     * child is stored as the head height.
     */
    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            if (vg.getChildCount() > 1) {
                View headView = vg.getChildAt(0);
                if (headView != null) {
                    head = headView.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Consumes vertical pre-scroll itself until the head is fully scrolled away, then lets the
     * inherited handling run as well.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // A head of zero, meaning not yet measured or no multi-child content, disables
        // interception.
        if (head != 0 && scrolled < head) {
            // Example: head 300, scrolled 100. A dy of 50 moves 50 (scrolled becomes 150), while a
            // dy of 250 falls to the else branch and moves only the remaining 200. A negative dy
            // always lands here and scrolls back, reducing scrolled toward zero.
            if (dy < (head - scrolled)) {
                final int oldScrollY = getScrollY();
                scrollBy(0, dy);
                final int moved = getScrollY() - oldScrollY;
                consumed[1] = consumed[1] + moved;
                refreshScrolled(moved);
            } else {
                final int oldScrollY = getScrollY();
                scrollBy(0, head - scrolled);
                final int moved = getScrollY() - oldScrollY;
                consumed[1] = consumed[1] + moved;
                refreshScrolled(moved);
            }
        }
        // Runs after this view's own consumption, with consumed already holding what was taken
        // above.
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    /**
     * Every overload funnels into the same handler; this one passes no consumed array.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScrollInternal(dyUnconsumed, type, null);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        onNestedScrollInternal(dyUnconsumed, type, consumed);
    }

    /**
     * The legacy overload has no type, so it reports 0, the touch type.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScrollInternal(dyUnconsumed, 0, null);
    }
}
