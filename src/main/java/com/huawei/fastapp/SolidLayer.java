/*
 * Lottie layer that fills a rectangle of the model's width and height with the model's solid
 * color. drawLayer multiplies the color's own alpha, the transform's opacity percent and the
 * parent alpha. It maps the four corners through parentMatrix and draws them as a closed path.
 * getBounds reports the same rectangle mapped by boundsMatrix, and a COLOR_FILTER value callback
 * installs a static filter animation that is applied at draw time.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class SolidLayer extends BaseLayer {
    public final LayerModel layerModel;
    public final RectF rect = new RectF();
    public final Paint paint = new AntiAliasPaint();
    public final float[] points = new float[8];
    public final Path path = new Path();
    @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public SolidLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        this.layerModel = layerModel;
        // Alpha starts at 0; drawLayer sets the real value on each frame.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layerModel.getSolidColor());
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        rect.set(0, 0, layerModel.getWidth(), layerModel.getHeight());
        boundsMatrix.mapRect(rect);
        outBounds.set(rect);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        super.addValueCallback(property, callback);
        // Compared by identity with the COLOR_FILTER key; a null callback drops the filter
        // animation.
        if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new StaticKeyframeAnimation<>(callback);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int color = layerModel.getSolidColor();
        int alpha = Color.alpha(color);
        // A fully transparent model color returns before the paint is touched.
        if (alpha == 0) {
            return;
        }

        // A layer without an opacity animation counts as 100 percent.
        int opacity =
                transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();

        // Worked example: color alpha 255, opacity 50 and parentAlpha 255 give 1 × 0.5 × 255 =
        // 127.5, which the int cast truncates to 127.
        alpha = (int) (parentAlpha / 255f * (alpha / 255f * opacity / 100f) * 255);
        paint.setAlpha(alpha);
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Small products can truncate to 0 and skip drawing, e.g. parentAlpha 1 with opacity 50
        // gives 0.5, which becomes 0.
        if (alpha > 0) {
            points[0] = 0;
            points[1] = 0;
            points[2] = layerModel.getWidth();
            points[3] = 0;
            points[4] = layerModel.getWidth();
            points[5] = layerModel.getHeight();
            points[6] = 0;
            points[7] = layerModel.getHeight();
            // Mapping the corners rather than the rectangle means rotation or skew yield a true
            // quadrilateral instead of an axis-aligned box.
            parentMatrix.mapPoints(points);
            path.reset();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
