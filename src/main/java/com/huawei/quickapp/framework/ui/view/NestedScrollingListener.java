/*
 * Callback for fling and overscroll events from nested scrolling views.
 */
package com.huawei.quickapp.framework.ui.view;

public interface NestedScrollingListener {
    void onFling(int velocityX, int velocityY);

    void onOverScrolled(int scrollX, int scrollY);
}
