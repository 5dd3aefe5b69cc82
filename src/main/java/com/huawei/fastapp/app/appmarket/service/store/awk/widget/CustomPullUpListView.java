/*
 * Classifies each drag on this list as vertical or not while it sits somewhere inside a
 * ViewPager2, storing the verdict in isVerticalDrag. The nearest ViewPager2 ancestor is found
 * lazily from the constructor, onLayout and dispatchTouchEvent. Once a parent exists that search
 * runs at most once. Touch handling records the raw down point on ACTION_DOWN and recomputes the
 * verdict on every ACTION_MOVE. Every event is still passed to the superclass unchanged.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.fastapp.UiHelper;

/**
 * 自定义PullUpListView，嵌套在ViewPager2中时判断是否为垂直拖动
 *
 */
public class CustomPullUpListView extends PullUpListView {

    public static final String TAG = "CustomPullUpListView";

    /**
     * 绑定的VIewPager2
     */
    public ViewPager2 viewPager;

    /**
     * 是否已经查找过viewPager
     */
    public boolean viewPagerSearched;

    /**
     * 是否垂直Drag
     */
    public boolean isVerticalDrag = false;

    /**
     * 手指按下时X坐标值
     */
    public float downX;

    /**
     * 手指按下时Y坐标值
     */
    public float downY;

    /**
     * 水平滑动距离小于该值时视为垂直Drag
     */
    public int viewPagerTouchSlop;

    public CustomPullUpListView(Context context) {
        this(context, null);
    }

    public CustomPullUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPullUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        // The slop is 8 dp converted to pixels for the screen density, for example 24 px at
        // density 3; it is set after init, which only searches for a parent.
        viewPagerTouchSlop = UiHelper.dpToPx(context, 8);
    }

    /**
     * Walks up the parent chain and keeps the first ViewPager2 it meets. While the view has no
     * parent it returns without marking the search done, so it can retry later. A view that is
     * first attached outside a ViewPager2 and later moved into one will not find it.
     */
    public final void findViewPager() {
        if (viewPager != null || viewPagerSearched) {
            return;
        }
        ViewParent viewParent = getParent();
        if (viewParent == null) {
            return;
        }
        // Marked before the walk so a search that finds nothing is not repeated on every touch
        // event and layout pass.
        viewPagerSearched = true;
        while (viewParent != null) {
            new StringBuilder().append("findViewPager viewParent:").append(viewParent);
            if (viewParent instanceof ViewPager2) {
                viewPager = (ViewPager2) viewParent;
                break;
            }
            viewParent = viewParent.getParent();
        }
        new StringBuilder().append("findViewPager end:").append(viewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        findViewPager();
        if (viewPager == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so they do not shift as the list scrolls;
                // they are truncated to whole pixels before being stored.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float disX = Math.abs(event.getRawX() - downX);
                float disY = Math.abs(event.getRawY() - downY);
                // Vertical if the finger moved more in Y than X, or if X movement is still under
                // the slop. With a 24 px slop, disX 20 and disY 5 gives true, while disX 40 and
                // disY 10 gives false.
                isVerticalDrag = (disY > disX || disX < viewPagerTouchSlop);
                new StringBuilder().append("dispatchTouchEvent:").append(isVerticalDrag).append(",disY:").append(disY)
                        .append(",disX:").append(disX).append(",viewPagerTouchSlop:").append(viewPagerTouchSlop);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Called from the constructor, when the view normally has no parent yet, so the real
        // search usually happens later in onLayout or dispatchTouchEvent.
        findViewPager();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a layout pass the view is attached, so the parent chain up to any ViewPager2 is
        // available here.
        findViewPager();
    }
}
