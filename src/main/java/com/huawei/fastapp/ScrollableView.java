package com.huawei.fastapp;

import android.content.Context;

/**
 * A view that a FlingRunnable moves frame by frame (the background-audio float ball).
 */
public interface ScrollableView {
    Context getContext();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);

    void onScroll(int fromX, int fromY, int toX, int toY);

    void onScrollEnd();
}
