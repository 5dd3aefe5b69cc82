package com.huawei.ascf.framework.app.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Root of the native components laid over the page web view. It never scrolls by itself (the page
 * moves its child along with the web view) and lets touches that no native component takes pass
 * through to the web view below.
 */
public class NaRootViewScrollView extends ScrollView {
    public NaRootViewScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setFillViewport(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
