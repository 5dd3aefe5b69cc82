package com.huawei.fastapp;

import android.view.View;

/**
 * Listener notified when a view is moved.
 *
 */
public interface ViewMoveListener {
    /**
     * Called when the view moved
     *
     * @param view the moved view
     * @param translationX X-axis translation
     * @param translationY Y-axis translation
     */
    void onViewMoved(View view, float translationX, float translationY);
}
