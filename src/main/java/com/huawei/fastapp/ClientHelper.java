package com.huawei.fastapp;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a web page's input above the soft keyboard in a page activity: while the web view is
 * attached, the activity's content is shrunk to the part of the window the keyboard leaves
 * visible, and given back its height when the keyboard closes or the web view is detached.
 */
public class ClientHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;

    private View content;

    private int lastVisibleHeight;

    private int originalHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public ClientHelper(Activity activity) {
        this.activity = activity;
    }

    public void onAttached() {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        if (frame == null || frame.getChildCount() == 0) {
            return;
        }
        content = frame.getChildAt(0);
        if (content.getLayoutParams() != null) {
            originalHeight = content.getLayoutParams().height;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void onDetached() {
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        setContentHeight(originalHeight);
        content = null;
        lastVisibleHeight = 0;
    }

    @Override
    public void onGlobalLayout() {
        if (content == null) {
            return;
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom;
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int fullHeight = content.getRootView().getHeight();
        // A change of more than a quarter of the window is the keyboard, not a bar.
        if (fullHeight - visibleHeight > fullHeight / 4) {
            setContentHeight(visibleHeight);
        } else {
            setContentHeight(originalHeight);
        }
    }

    private void setContentHeight(int height) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            content.requestLayout();
        }
    }
}
