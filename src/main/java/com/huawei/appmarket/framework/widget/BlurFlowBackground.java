/*
 * RelativeLayout that, once a blurEngine is set through setHwBlurEngine, passes its canvas to that
 * object instead of running the normal draw pass, while its children are still drawn as usual.
 * Without one, it behaves as a plain RelativeLayout.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import huawei.android.widget.a.a.a;

public class BlurFlowBackground extends RelativeLayout {
    private a blurEngine;

    public BlurFlowBackground(Context context) {
        super(context);
    }

    public BlurFlowBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurFlowBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the blur engine.
     *
     * @param blurEngine the blur engine
     */
    public void setHwBlurEngine(a blurEngine) {
        this.blurEngine = blurEngine;
    }

    /**
     * Does nothing until setHwBlurEngine has been called. The visibility flag passed reflects this
     * view, not its window.
     */
    public void setBlurEnabled(boolean blurEnabled) {
        if (blurEngine != null) {
            blurEngine.c(blurEnabled);
            blurEngine.a(this, getVisibility() == VISIBLE, true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // When f() is true, super.draw is skipped, so the framework does not draw this view's
        // background or foreground. dispatchDraw still draws the children, after blurEngine has
        // drawn.
        if (blurEngine != null && blurEngine.f()) {
            blurEngine.a(canvas, this);
            super.dispatchDraw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The same call as in setBlurEnabled is repeated here, so blurEngine gets this view's
        // current visibility whenever the window's visibility changes.
        if (blurEngine != null) {
            blurEngine.a(this, getVisibility() == VISIBLE, true);
        }
    }
}
