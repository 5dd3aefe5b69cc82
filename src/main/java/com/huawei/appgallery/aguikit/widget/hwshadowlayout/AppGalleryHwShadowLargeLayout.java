/*
 * A FrameLayout that draws a shadow through a shadow engine, built in every constructor with this
 * view and 3. The shadow is drawn onto the canvas before the layout's own content, and the engine
 * holds the enable flag that the getter and setter pass through.
 */
package com.huawei.appgallery.aguikit.widget.hwshadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.uikit.hweffect.engine.HwShadowEngine;

/**
 * 阴影画布
 *
 */
public class AppGalleryHwShadowLargeLayout extends FrameLayout {
    protected HwShadowEngine mShadowEngine;

    public AppGalleryHwShadowLargeLayout(Context context) {
        super(context);

        mShadowEngine = new HwShadowEngine(this, 3);

    }

    public AppGalleryHwShadowLargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowEngine = new HwShadowEngine(this, 3);
    }

    public AppGalleryHwShadowLargeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShadowEngine = new HwShadowEngine(this, 3);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While the shadow is enabled, clipping is turned off on the parent after each layout, so
        // a shadow drawn past this view's bounds is not cut off.
        if (mShadowEngine.isEnable() && this.getParent() != null) {
            ViewGroup vgParent = (ViewGroup) this.getParent();
            vgParent.setClipChildren(false);
        }
    }

    public boolean isShadowEnable() {
        return mShadowEngine.isEnable();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shadow is drawn first so the layout's own drawing paints over it.
        mShadowEngine.renderShadow(canvas);
        super.onDraw(canvas);
    }

    public void setShadowEnable(boolean enable) {
        mShadowEngine.setEnable(enable);
    }
}
