/*
 * Scrolls a PullUpListView so that a chosen item's bottom edge becomes visible, 400 ms after being
 * asked. Both schedule methods clear the view's stop flag and post to a Handler on the calling
 * thread's Looper. scrollItemIntoView then measures screen positions and scrolls down by the
 * overflow, or retries once if the item sits at or above the list's top.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

public class PullUpListScroller {
    public static final int POST_DELAY_MS = 400;

    public static final int SCROLL_DURATION_MS = 300;

    public PullUpListView pullUpListView;

    public PullUpListScroller(PullUpListView pullUpListView) {
        this.pullUpListView = pullUpListView;
    }

    /**
     * new Handler() binds to the current thread's Looper, so this must be called from a thread
     * that has one.
     */
    public void scheduleScrollToItem(final int position) {
        if (pullUpListView != null) {
            pullUpListView.setStopCalculateForScroll(false);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollItemIntoView(position, true);
                                }
                            },
            POST_DELAY_MS);
    }

    public void scheduleScrollToCurrent() {
        // The position is read now, so a change to the active value during the 400 ms delay is not
        // picked up.
        final int position = AppStateRegistry.getInstance().getActiveMinValue();
        if (pullUpListView != null) {
            pullUpListView.setStopCalculateForScroll(false);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollItemIntoView(position, true);
                                }
                            },
            POST_DELAY_MS);
    }

    public final void scrollItemIntoView(int position, boolean isRetry) {
        // If the stop flag has been set again since scheduling, the pending scroll does nothing.
        if (pullUpListView == null || pullUpListView.isStopCalculateForScroll()) {
            return;
        }
        // Child views cover only visible rows, so the adapter position is offset by the first
        // visible one. An off-screen item gives null and nothing happens.
        final View targetView = pullUpListView.getChildAt(position - pullUpListView.getFirstVisiblePosition());
        if (targetView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        targetView.getLocationOnScreen(viewLocation);
        int[] pullUpLocation = new int[2];
        pullUpListView.getLocationOnScreen(pullUpLocation);
        int bottomPosition = pullUpLocation[1] + pullUpListView.getMeasuredHeight();
        int targetBottomPosition = viewLocation[1] + targetView.getMeasuredHeight();
        if (targetBottomPosition > bottomPosition) {
            final int posX = 0;
            // Example: a list top at 100 px and height 800 put the list bottom at 900. An item top
            // of 850 and height 120 put the item bottom at 970, so the list scrolls 70 px over 300
            // ms.
            final int posY = targetBottomPosition - bottomPosition;
            pullUpListView.smoothScrollBy(posX, posY, null, SCROLL_DURATION_MS);
        } else if (isRetry && viewLocation[1] <= pullUpLocation[1]) {
            final int finalPosition = position;
            // 目标项位于列表顶部之上时，延迟后再重试一次
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollItemIntoView(finalPosition, false);
                                    }
                                },
                POST_DELAY_MS);
        }
    }
}
