package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for globalAlpha (0..1): later fills and strokes are drawn with their colour's alpha
 * scaled by it.
 */
public class AlphaEffect extends DefaultEnabledBase {
    public final float alpha;

    public AlphaEffect(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.globalAlpha = Math.round(alpha * 255);
        drawer.fillPaint.setColor(scale(drawer.fillColor, drawer.globalAlpha));
        drawer.strokePaint.setColor(scale(drawer.strokeColor, drawer.globalAlpha));
    }

    private int scale(int color, int globalAlpha) {
        return (((color >>> 24) * globalAlpha / 255) << 24) | (color & 0xFFFFFF);
    }
}
