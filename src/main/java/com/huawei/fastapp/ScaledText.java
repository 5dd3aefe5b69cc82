/*
 * Draws one text string at (x, y) with the canvas drawer's stroke paint, squeezing it horizontally
 * when its width, measured with the fill paint, exceeds targetWidth. The stroke paint's text scale
 * is reset to 1 after the draw, or instead of drawing when targetWidth is not positive.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class ScaledText extends DefaultEnabledBase {
    public final String text;
    public final float x;
    public final float y;
    public final float targetWidth;

    public ScaledText(String text, float x, float y, float targetWidth) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.targetWidth = targetWidth;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        // A zero or negative target width draws nothing; it only resets the scale.
        if (targetWidth <= 0) {
            canvasDrawer.strokePaint.setTextScaleX(1.0f);
            return;
        }
        // A width equal to Float.MIN_VALUE skips measuring, but the text is still drawn unscaled.
        if (!BitmapLoader.equal(targetWidth, Float.MIN_VALUE)) {
            float actualWidth = canvasDrawer.fillPaint.measureText(text);
            float ratio = this.targetWidth / actualWidth;
            // Only shrinks: target 50 over measured 100 gives 0.5, while a target wider than the
            // text gives a ratio of 1 or more and leaves the scale alone.
            if (ratio > 0.0f && ratio < 1.0f) {
                canvasDrawer.strokePaint.setTextScaleX(ratio);
            }
        }
        canvasDrawer.currentCanvas.drawText(text, x, y, canvasDrawer.strokePaint);
        // Resets the scale so later strokes with this shared paint are not squeezed.
        canvasDrawer.strokePaint.setTextScaleX(1.0f);
    }
}
