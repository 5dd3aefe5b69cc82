/*
 * A FrameLayout that reports its own layout bounds and size changes to one optional listener.
 * onLayout forwards the bounds instead of calling FrameLayout's child layout, and onSizeChanged
 * runs the normal handling before notifying the listener.
 */
package com.huawei.ascf.components.stackcomponents;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 自定义切割成面
 */

public class CutBoxLayout extends FrameLayout {
    LayoutChangeListener layoutListener = null;

    CutBoxLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a listener this override does nothing, because FrameLayout's onLayout is not
        // called here.
        if (this.layoutListener != null) {
            this.layoutListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The superclass call above still runs when no listener is set.
        if (this.layoutListener == null) {
            return;
        }
        this.layoutListener.onSizeChanged2(this, w, h, oldw, oldh);
    }

    /**
     * setOnLayoutChangeListener
     */
    public void setOnLayoutChangeListener(LayoutChangeListener listener) {
        this.layoutListener = listener;
    }

    interface LayoutChangeListener {

        void onLayoutChanged(int left, int top, int right, int bottom);

        void onSizeChanged2(FrameLayout view, int w, int h, int oldw, int oldh);
    }
}
