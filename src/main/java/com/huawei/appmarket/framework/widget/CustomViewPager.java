/*
 * A view pager whose swiping and page-change animation can both be switched off through XML
 * attributes. When not scrollable, interception and touch handling both return false, so swipes
 * are ignored while programmatic page changes still work. setCurrentItem(int) always passes the
 * stored animation flag to the two-argument form. Measuring measures every child with the pager's
 * own specs before the superclass measures.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.appgallery.foundation.ui.framework.widget.FixViewPager;
import com.huawei.appmarket.hiappbase.R;

public class CustomViewPager extends FixViewPager {

    private boolean scrollable = true;
    private boolean animationEnabled = true;

    /**
     * Reads no attributes, so both flags keep their default of true.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Missing attributes default to true, giving a swipeable, animated pager.
     */
    private void loadAttributes(Context context, AttributeSet set) {
        TypedArray attradapters = context.obtainStyledAttributes(set, R.styleable.hiappbase_custom_viewpager);
        scrollable = attradapters.getBoolean(R.styleable.hiappbase_custom_viewpager_scrollable, true);
        animationEnabled = attradapters.getBoolean(R.styleable.hiappbase_custom_viewpager_hasAnimation, true);
        attradapters.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(scrollable)
            return super.onInterceptTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollable)
            return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Without animation the page switches at once; this form ignores any default of the
        // superclass.
        super.setCurrentItem(item, animationEnabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        // Each child gets the pager's specs unchanged, before the superclass pass runs.
        for (int index = 0; index < childCount; index++) {
            getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
