package com.huawei.fastapp.app.search.appgallery.search.constants;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.utils.FastAppLog;

/**
 *  KeyboardChangeListener
 *
 */
public class KeyboardChangeListener implements View.OnLayoutChangeListener {
    /**
     * Wraps another layout listener. It updates keyboardVisible first and then forwards the event,
     * so the delegate sees the current keyboard state; nothing is forwarded when v, view or
     * resources is null.
     */
    private View.OnLayoutChangeListener delegate;

    private View view;

    private int lastOrientation;

    private int lastBottom;

    private boolean suppressed;

    private boolean keyboardVisible = false;

    private static final int INVALID_VALUE = -1;

    /**
     * constructor
     *
     * @param view     view
     * @param delegate delegate
     */
    public KeyboardChangeListener(@NonNull View view, View.OnLayoutChangeListener delegate) {
        this.delegate = delegate;
        this.view = view;
        // -1 means not yet seen. No real orientation equals it, so the first layout always reports
        // the keyboard as hidden.
        this.lastOrientation = INVALID_VALUE;
        this.lastBottom = INVALID_VALUE;
        this.suppressed = false;
    }

    /**
     * OnLayoutChangeListener onLayoutChange
     *
     * @param v      view v.
     * @param left   the view left.
     * @param top    the view top.
     * @param right  the view right.
     * @param bottom the view bottom.
     * @param oldLeft   the view oldLeft.
     * @param oldTop   the view oldTop.
     * @param oldRight   the view oldRight.
     * @param oldBottom   the view oldBottom.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Resources resources = v == null ? null : v.getResources();
        if (view == null || resources == null) {
            FastAppLog.error("KeyBoardChangeListener", "The view or resources is null.");
            return;
        }
        // After setSuppressed(true), one event's bottom is not recorded. The flag clears after
        // that event, so lastBottom keeps its value from before the pause.
        if (!suppressed) {
            lastBottom = bottom;
        } else {
            this.suppressed = false;
        }
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Part of the root view below the visible frame. Example: root height 2340 and visible
        // bottom 1500 give 840.
        int tempLastBottom = view.getRootView().getHeight() - rect.bottom;
        int orientation = resources.getConfiguration().orientation;
        // Visible only if lastBottom is above oldBottom, the orientation is unchanged, and the
        // covered strip is taller than the navigation bar. If any test fails, the keyboard is
        // reported hidden.
        if ((lastBottom - oldBottom >= 0) || (lastOrientation != orientation || tempLastBottom <= UiMetricsHelper.getNavigationBarHeight(resources))) {
            keyboardVisible = false;
        } else {
            keyboardVisible = true;
        }
        lastOrientation = orientation;
        this.delegate.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    /**
     * isKeyboardVisible
     *
     * @return true, keyboard is open; false, keyboard is close.
     */
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * set Suppressed
     *
     * @param suppressed is the flag for suppressed or not.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
