/*
 * Draws one line of text at (x, y) on a CanvasDrawer, moving y to match the canvas's textAlign
 * setting and squeezing the text horizontally when it is wider than maxWidth, then restoring the
 * paint's scale.
 */
package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class TextDrawOperation extends DefaultEnabledBase {
    public final String text;

    public final float x;

    public final float y;

    public final float maxWidth;

    public TextDrawOperation(String text, float x, float y, float maxWidth) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.maxWidth = maxWidth;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvas) {
        float drawY = y;
        float drawX = x;
        Paint.FontMetrics fontMetrics = canvas.fillPaint.getFontMetrics();
        // shift the y coordinate according to the text alignment mode of the canvas
        switch (canvas.textAlign) {
            case 2:
                drawY -= fontMetrics.bottom;
                break;
            case 3:
                // Example: with top -20 and bottom 5, the shift is 25 / 2 - 5 = 7.5.
                drawY += (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
                break;
            case 1:
                drawY -= fontMetrics.ascent;
                break;
            case 7:
                drawY -= fontMetrics.descent;
                break;
            case 6:
                drawY -= fontMetrics.ascent + fontMetrics.descent;
                break;
            default:
                break;
        }
        // A non-positive maxWidth resets the scale and returns before drawText, so nothing is
        // drawn.
        if (maxWidth <= 0) {
            canvas.fillPaint.setTextScaleX(1f);
            return;
        }
        if (!BitmapLoader.equal(maxWidth, Float.MIN_VALUE)) {
            // Example: text measuring 200 with maxWidth 150 sets the scale to 0.75; text that
            // already fits keeps the current scale.
            if (!(maxWidth >= canvas.fillPaint.measureText(text))) {
                canvas.fillPaint.setTextScaleX(maxWidth / canvas.fillPaint.measureText(text));
            }
        }
        canvas.currentCanvas.drawText(text, drawX, drawY, canvas.fillPaint);
        // Resets the scale to 1 so the shared fillPaint does not carry the squeeze into later
        // draws.
        canvas.fillPaint.setTextScaleX(1);
    }
}
