package com.huawei.fastapp.api.view.slideview;

/**
 * Interface describing slideview listening
 *
 */
public interface SwipeListener {
    /**
     * Callback when view is opened.
     */
    void onOpen(SlideViewLayout view);

    /**
     * Callback when view is closed.
     *
     */
    void onClose(SlideViewLayout view);

    /**
     * Callback when view's location changes.
     *
     */
    void onUpdate(SlideViewLayout view, int delta);
}
