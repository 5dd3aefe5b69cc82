/*
 * Sets the drawer's stroke paint to a fixed ARGB color, clearing any shader and scaling the
 * color's alpha byte by the drawer's global alpha.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Sets a solid color on the drawer's paint, scaled by the drawer's global alpha.
 */
public class AlphaColorPainter extends DefaultEnabledBase {
    public final int alpha;

    public AlphaColorPainter(int alpha) {
        this.alpha = alpha;
    }

    private int applyAlpha(int alphaColor, int globalAlpha) {
        if (globalAlpha >= 255) {
            return alphaColor;
        }
        // A negative global alpha counts as 0; e.g. color alpha 200 with global alpha 128 gives
        // 200*128/255 = 100.
        int appliedAlpha = ((alphaColor >>> 24) * (globalAlpha < 0 ? 0 : globalAlpha)) / 255;
        return (alphaColor & 0x00ffffff) | (appliedAlpha << 24);
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.strokePaint.setShader(null);
        drawer.strokeColor = alpha;
        drawer.strokePaint.setColor(applyAlpha(drawer.strokeColor, drawer.globalAlpha));
    }
}
