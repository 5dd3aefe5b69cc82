package com.huawei.fastapp;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Updates keyboard state on each layout and then forwards the call to the delegate.
 */
public class SoftKeyboardListener implements View.OnLayoutChangeListener {
    public View.OnLayoutChangeListener delegate;
    public View targetView;
    public int lastBottom;
    public int lastOrientation;
    public boolean keyboardShown = false;
    public boolean ignoreNextLayout;
    public boolean orientationUnchanged = false;
    public static final int UNSET = -1;

    public SoftKeyboardListener(@NonNull View targetView, View.OnLayoutChangeListener delegate) {
        this.delegate = delegate;
        this.targetView = targetView;
        lastBottom = lastOrientation = UNSET;
        ignoreNextLayout = false;
    }

    /**
     * Check if keyboard is showing
     *
     * @return boolean
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Check if orientation is unchanged since the last layout change
     *
     * @return boolean
     */
    public boolean isOrientationUnchanged() {
        return orientationUnchanged;
    }

    /**
     * By setting this parameter, the bottom of the next layout change in
     * {@link #onLayoutChange(View, int, int, int, int, int, int, int, int)} is not recorded.
     *
     * @param ignore boolean
     */
    public void setIgnoreNextLayout(boolean ignore) {
        ignoreNextLayout = ignore;
    }

    /**
     * {@link View.OnLayoutChangeListener}
     */
    @Override
    public void onLayoutChange(View view, final int left, final int top, final int right,
                               final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final Resources resources = view == null ? null : view.getResources();
        // Without a target view or resources, nothing is recorded and the delegate is not called.
        if (targetView == null || resources == null) return;
        if (!ignoreNextLayout) {
            lastBottom = bottom;
        } else {
            ignoreNextLayout = false;
        }
        Rect window = new Rect();
        targetView.getWindowVisibleDisplayFrame(window);
        int screenHeight = targetView.getRootView().getHeight();
        // Strip below the visible frame: with root 2000 and visible bottom 1900, this gives 100.
        int height = screenHeight - window.bottom;
        int orientation = resources.getConfiguration().orientation;
        // On the first layout lastOrientation is -1, so this is false and keyboardShown is false.
        orientationUnchanged = lastOrientation == orientation;
        lastOrientation = orientation;
        keyboardShown = lastBottom - oldBottom >= 0
                && orientationUnchanged
                && height <= UiMetricsHelper.getNavigationBarHeight(resources);
        delegate.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
