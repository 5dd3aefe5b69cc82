/*
 * Contract for nested-scroll views: hold a listener, decide scroll priority per delta, and accept
 * forwarded flings.
 */
package com.huawei.quickapp.framework.ui.view;

public interface NestedScrollingView {

    void setNestedScrollingListener(NestedScrollingListener scrollingListener);

    NestedScrollingListener getNestedScrollingListener();

    boolean shouldScrollFirst(int dx, int dy);

    void nestedFling(int velocityX, int velocityY);
}
