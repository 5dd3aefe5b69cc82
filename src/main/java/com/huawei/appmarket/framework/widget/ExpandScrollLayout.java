package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * A vertical page with a head view (the filter or the sub-tab strip) above a scrolling list. An
 * upward scroll of the list first pushes the head out of sight; a downward scroll brings it back
 * once the list is at its top again (as the ChildTopChecker reports).
 */
public class ExpandScrollLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Tells whether the list below the head is scrolled to its top.
     */
    public interface ChildTopChecker {
        boolean isChildOnTop();
    }

    private View headView;

    private View scrollableTab;

    private View viewPager;

    private ChildTopChecker childTopChecker;

    private boolean expandEnabled = true;

    private boolean hasExpandLayout;

    public ExpandScrollLayout(Context context) {
        this(context, null);
    }

    public ExpandScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setScrollableTab(View scrollableTab) {
        this.scrollableTab = scrollableTab;
    }

    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnScrollListener(ChildTopChecker childTopChecker) {
        this.childTopChecker = childTopChecker;
    }

    public void setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
        if (!expandEnabled) {
            scrollTo(0, 0);
        }
    }

    public void setHasExpandLayout(boolean hasExpandLayout) {
        this.hasExpandLayout = hasExpandLayout;
        if (!hasExpandLayout) {
            scrollTo(0, 0);
        }
    }

    private int getHeadHeight() {
        return headView == null || headView.getVisibility() == GONE ? 0 : headView.getHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return expandEnabled && hasExpandLayout && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int headHeight = getHeadHeight();
        if (dy > 0 && getScrollY() < headHeight) {
            int step = Math.min(dy, headHeight - getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
        } else if (dy < 0 && getScrollY() > 0 && (childTopChecker == null || childTopChecker.isChildOnTop())) {
            int step = Math.max(dy, -getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
        }
    }
}
