/*
 * Sets a circular-gradient shader on the fill or stroke paint of a CanvasDrawer. When the
 * gradient's mX1, mY1 and mR1 are all zero, it uses one Android RadialGradient at mX, mY with
 * radius mR, clamped at the edge. Otherwise it has TwoCircleRadialGradient paint both circles into
 * a bitmap the size of the current canvas and installs that bitmap as a clamped BitmapShader. An
 * IllegalArgumentException on either route leaves the paint's shader as it was.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.fastapp.api.view.canvas.CircularGradient;

public class CircularGradientFillStyle extends DefaultEnabledBase {
    public static final String TAG = "CanvasSetFillStyleCircularGradient";
    public final CircularGradient gradient;
    public final boolean fill;

    /**
     * Constructor
     *
     * @param gradient - CircularGradient
     * @param fill - boolean fill
     */
    public CircularGradientFillStyle(CircularGradient gradient, boolean fill) {
        this.gradient = gradient;
        this.fill = fill;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasCallback) {
        try {
            // Any nonzero value among mX1, mY1 and mR1 selects the bitmap route, for example mR1 =
            // 5 with the other two at zero.
            if (gradient.mX1 == 0 && gradient.mY1 == 0 && gradient.mR1 == 0) {
                RadialGradient radialGradient = new RadialGradient(gradient.mX, gradient.mY, gradient.mR,
                        gradient.mColors, gradient.mPositions, Shader.TileMode.CLAMP);
                if (fill) {
                    canvasCallback.fillPaint.setShader(radialGradient);
                } else {
                    canvasCallback.strokePaint.setShader(radialGradient);
                }
            } else {
                if (fill) {
                    applyGradientShader(canvasCallback, canvasCallback.fillPaint, gradient);
                } else {
                    applyGradientShader(canvasCallback, canvasCallback.strokePaint, gradient);
                }
            }
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("Illegal argument : ").append(e.getMessage());
        }
    }

    public final void applyGradientShader(CanvasDrawer canvas, Paint paint, CircularGradient gradient) {
        int width = canvas.currentCanvas.getWidth();
        int height = canvas.currentCanvas.getHeight();
        // A canvas reporting zero or negative size still yields a valid bitmap: width falls back
        // to 100 and height to 1, so a 0×0 canvas gives a 100×1 shader bitmap.
        width = width > 0 ? width : 100;
        height = height > 0 ? height : 1;
        // Missing colors or positions return before any bitmap is allocated, so the paint keeps
        // its current shader.
        if (gradient.mColors == null || gradient.mPositions == null) {
            return;
        }
        Bitmap shaderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap starts fully transparent, so pixels the gradient drawing does not cover stay
        // see-through.
        shaderBitmap.eraseColor(Color.TRANSPARENT);
        try {
            TwoCircleRadialGradient radialGradient2 = new TwoCircleRadialGradient();
            Canvas gradientCanvas = new Canvas(shaderBitmap);
            radialGradient2.drawGradient(gradient.mX, gradient.mY, gradient.mR, gradient.mX1, gradient.mY1,
                    gradient.mR1, gradient.mColors, gradient.mPositions, gradientCanvas);
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("Illegal argument : ").append(e.getMessage());
            // Recycled because no shader will hold this bitmap.
            shaderBitmap.recycle();
            return;
        }
        try {
            BitmapShader shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("Illegal argument : ").append(e.getMessage());
            shaderBitmap.recycle();
        }
    }
}
