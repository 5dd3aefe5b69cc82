/*
 * Wraps HwViewPager with a flag that, when set through disableHorizontalScroll, makes both touch
 * callbacks return false so swipes never page it; when clear, all touch handling goes to the
 * superclass.
 */
package com.huawei.appgallery.foundation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * HwViewPager whose touch handling can be switched off.
 */
public class AgHwViewPager extends HwViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event; the default false
     * keeps normal paging.
     */
    boolean mDisableHorizontalScroll = false;

    public AgHwViewPager(@NonNull Context context) {
        super(context);
    }

    public AgHwViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AgHwViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When disabled, the pager neither intercepts nor handles touch events.
     */
    public void disableHorizontalScroll(boolean disable) {
        mDisableHorizontalScroll = disable;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Force a relayout once attached to the window.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never claims the gesture, so child views keep receiving
        // it.
        if (mDisableHorizontalScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so the framework passes it on to the parent
        // view instead of scrolling pages.
        if (mDisableHorizontalScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
