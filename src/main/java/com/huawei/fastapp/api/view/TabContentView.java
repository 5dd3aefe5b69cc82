/*
 * Shows the pages of a tab-content component in a direction-aware view pager and lets the
 * component switch paging off. Both touch entry points skip pager handling when no page is present
 * or scrolling is disabled. The attached gesture listener still receives every event in
 * onTouchEvent.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.view.viewpager.DirectionViewPager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * TabContentView is view for component tab-content.<br>
 *
 */
public class TabContentView extends DirectionViewPager implements ComponentHost, GestureHolder {
    public QAComponent component;
    public ComponentTouchListener gesture;
    /**
     * When false, the pager neither intercepts nor handles swipes, but gesture callbacks still
     * run.
     */
    public boolean scrollable = true;

    public TabContentView(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Current item 0 with no children means no pages are laid out, so there is nothing to
        // swipe and children keep the event.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        if (!scrollable) {
            return false;
        }

        // An IllegalArgumentException from the pager's intercept logic is treated as not
        // intercepting, so the event continues to the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Same guard as onInterceptTouchEvent, so a pager without pages or with scrolling off
        // returns false unless the gesture listener consumes the event.
        if ((getCurrentItem() != 0 || getChildCount() != 0) && scrollable) {
            result = super.onTouchEvent(ev);
        }
        if (gesture != null) {
            result |= gesture.onTouch(ev);
        }

        return result;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;

    }
}
