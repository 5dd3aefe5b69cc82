/*
 * Callbacks a parent receives during nested scrolling from a descendant: start and accept open a
 * sequence, the pre-scroll and pre-fling calls let the parent consume motion before the child, the
 * scroll and fling calls report what the child left, and stop ends it.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Nested scroll events from a child to a parent.
 */
public interface NestedScrollCallbacks {
    void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                        int dyUnconsumed);

    /**
     * Implementations write the distance they take into consumed[0] for x and consumed[1] for y.
     */
    void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed);

    boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed);

    boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY);

    void onNestedScrollAccepted(@NonNull View child, @NonNull View target, 
        int axes);

    boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes);

    void onStopNestedScroll(@NonNull View target);

    int getNestedScrollAxes();
}
