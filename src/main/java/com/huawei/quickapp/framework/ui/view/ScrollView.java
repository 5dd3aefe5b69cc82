package com.huawei.quickapp.framework.ui.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical scroll container of the scroller component: tells its listeners of each scroll and knows how
 * far its content can scroll.
 */
public class ScrollView extends android.widget.ScrollView {
    private final List<ScrollViewListener> mListeners = new ArrayList<>();
    private int mMaxScrollableY;

    public ScrollView(Context context) {
        super(context);
    }

    public void addScrollViewListener(ScrollViewListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScrollViewListener(ScrollViewListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Measures how far the content can scroll: its height beyond this view's, never below 0.
     */
    public void calculateScrollableY() {
        View child = getChildAt(0);
        mMaxScrollableY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
    }

    public int getMaxScrollableY() {
        return mMaxScrollableY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Hears the scrolls of a ScrollView.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop);
    }
}
