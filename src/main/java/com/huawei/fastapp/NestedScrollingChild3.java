package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Extra nested scrolling method for {@link NestedScrollingChildBase}.
 */
public interface NestedScrollingChild3 extends androidx.core.view.NestedScrollingChild2 {

    /**
     * Dispatches one step of a nested scroll. This method does not return whether any scroll was consumed.
     *
     * @param dxConsumed     Pixels consumed by this view of the scroll event in the horizontal
     *                       direction
     * @param dyConsumed     Pixels consumed by this view of the scroll event in the vertical
     *                       direction
     * @param dxUnconsumed   Horizontal scroll distance in pixels that this view was
     *                       unable to consume.
     * @param dyUnconsumed   Vertical scroll distance in pixels that this view was
     *                       unable to consume.
     * @param offsetInWindow offset window
     * @param axis           scroll axis
     * @param consumedScroll consumedScroll
     */
    void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                              @Nullable int[] offsetInWindow, int axis, @NonNull int[] consumedScroll);
}
