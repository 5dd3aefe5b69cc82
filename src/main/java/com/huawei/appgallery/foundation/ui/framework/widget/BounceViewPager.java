/*
 * Extends the HwViewPager with an edge bounce that a BounceHandler drives once the XML attribute
 * turns it on. The pager reports itself at the left or right edge only when it rests on the first
 * or last page with no scroll offset. It uses the offset captured in onPageScrolled and the page
 * count from setPageCount for these checks. Both touch paths count ACTION_UP events and pass
 * events to the handler only after more than ACT_UP_LIMIT of them. Both also swallow
 * IllegalArgumentException thrown by the base pager.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.weex.R;
import com.huawei.fastapp.Logger;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class BounceViewPager extends HwViewPager implements BounceHandler.BounceView {

    private static final String TAG = "BounceViewPager";

    /**
     * The bounce stays off until the third ACTION_UP: actionUpCount goes 0, 1, 2, 3, and only 3 is
     * above this limit; counting then stops at 3.
     */
    private static final int ACT_UP_LIMIT = 2;

    protected boolean bounceEnable = false;

    private int totalPages = 2;

    private BounceHandler bounceHandler = null;

    private int actionUpCount = 0;

    /**
     * Pixel offset of the current scroll, zero only when a page is settled, so the edge checks
     * fail mid-swipe.
     */
    private int offset;

    private boolean isBounceAble = false;

    public BounceViewPager(Context context) {
        super(context);
        init(null);
    }

    public BounceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = null;
        try {
            if (attrs != null) {
                a = getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                bounceEnable = a.getBoolean(0, false);
            }
        } catch (Exception e) {
            Logger.e(TAG, "init(AttributeSet attrs) " + e.toString());
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        if (bounceEnable) {
            // The handler is built only here, so turning bounceEnable on later through
            // setBounceEnable still leaves bouncing off when no handler exists.
            bounceHandler = new BounceHandler(this);
        }
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    public boolean isBounceEnable() {
        return bounceEnable;
    }

    @Override
    public boolean isLeft() {
        return getCurrentItem() == 0 && offset == 0;
    }

    @Override
    public boolean isRight() {
        // With setPageCount(5) the right edge is item 4; without any call, the default of 2 pages
        // puts it at item 1.
        return getCurrentItem() == totalPages - 1 && offset == 0;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (actionUpCount <= ACT_UP_LIMIT && ev.getAction() == MotionEvent.ACTION_UP) {
            actionUpCount++;
        }
        isBounceAble = actionUpCount > ACT_UP_LIMIT && bounceEnable;
        if (isBounceAble && bounceHandler != null) {
            if (bounceHandler.handleInterceptTouchEvent(ev)) {
                try {
                    // When the handler claims the event the base pager still sees it, but its
                    // answer is dropped and the event is intercepted.
                    super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, "onInterceptTouchEvent  IllegalArgumentException:" + e.toString());
                }
                return true;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.offset = positionOffsetPixels;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An ACTION_UP that passes through both this method and onInterceptTouchEvent is counted
        // twice.
        if (actionUpCount <= ACT_UP_LIMIT && ev.getAction() == MotionEvent.ACTION_UP) {
            actionUpCount++;
        }
        isBounceAble = actionUpCount > ACT_UP_LIMIT && bounceEnable;
        try {
            if (isBounceAble && bounceHandler != null) {
                if (bounceHandler.handleTouchEvent(ev)) {
                    return true;
                }
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "onTouchEvent(MotionEvent ev) " + e.toString());
            return false;
        }
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    public void setPageCount(int totalPages) {
        this.totalPages = totalPages;
    }
}
