package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas paint that fills with a solid color
 */
public class AlphaColorPaint extends DefaultEnabledBase {
    public final int color;

    /**
     * Constructed method
     *
     * @param color the fill color
     */
    public AlphaColorPaint(int color) {
        this.color = color;
    }

    /**
     * Scales the alpha channel of a color by an alpha value
     *
     * @param color the color
     * @param alpha the alpha
     * @return int the color with the scaled alpha
     */
    private int applyAlpha(int color, int alpha) {
        // An alpha of 255 or more returns the color unchanged, including its own alpha channel.
        if (alpha >= 255) {
            return color;
        }
        // The existing alpha is scaled by alpha/255, and negative alpha counts as 0. Example:
        // 0x80FF0000 with alpha 128 gives 128*128/255 = 64, so 0x40FF0000.
        return (((alpha < 0 ? 0 : alpha) * (color >>> 24) / 255) << 24) | (color & 0xFFFFFF);
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        if (canvasDrawer == null) {
            return;
        }
        // Clears any earlier shader so the paint fills with the solid color.
        canvasDrawer.fillPaint.setShader(null);
        // fillColor keeps the unscaled color; only the paint gets the globalAlpha-scaled one.
        canvasDrawer.fillColor = color;
        int colorWithAlpha = applyAlpha(color, canvasDrawer.globalAlpha);
        canvasDrawer.fillPaint.setColor(colorWithAlpha);
    }
}
