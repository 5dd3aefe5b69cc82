/*
 * A Lottie layer that draws one bitmap. getBitmap chooses the bitmap: first a value from the IMAGE
 * value callback, then what lottieDrawable.N returns for the layer's reference id, then the image
 * asset. addValueCallback installs or clears the color-filter and image overrides that drawLayer
 * and getBitmap read. Both bounds and drawing scale sizes by screen density.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class ImageLayer extends BaseLayer {
    /**
     * One Paint is reused for every draw. Alpha is set on each draw, but the color filter is set
     * only while colorFilterAnimation is non-null.
     */
    public final Paint paint = new AntiAliasPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    @Nullable public final ImageAsset imageAsset;
    @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    @Nullable public BaseKeyframeAnimation<Bitmap, Bitmap> bitmapAnimation;

    public ImageLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        // Resolved once at construction and may be null. In that case drawLayer draws nothing and
        // getBounds keeps the base class's bounds.
        imageAsset = lottieDrawable.W(layerModel.getRefId());
    }

    @Nullable
    public final Bitmap getBitmap() {
        // An image value callback takes precedence. A callback that yields null falls through to
        // the other sources.
        if (bitmapAnimation != null) {
            Bitmap bitmap = bitmapAnimation.getValue();
            if (bitmap != null) {
                return bitmap;
            }
        }

        String key = layerModel.getRefId();
        Bitmap bm = lottieDrawable.N(key);
        if (bm != null) {
            return bm;
        }

        if (imageAsset != null) {
            return imageAsset.getBitmap();
        }
        return null;
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        if (imageAsset != null) {
            float density = DisplayUtils.getDensity();
            // Replaces the base bounds with the asset size scaled by density. For example, a
            // 100x50 asset at density 2 gives 200x100 before boundsMatrix maps it.
            outBounds.set(0, 0, imageAsset.getWidth() * density, imageAsset.getHeight() * density);
            boundsMatrix.mapRect(outBounds);
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValue<T> callback) {
        super.addValueCallback(property, callback);
        // The property is matched by identity, so only the exact LottieProperty constants match. A
        // null callback removes that override.
        if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new StaticKeyframeAnimation<>(callback);
            }
        } else if (property == LottieProperty.IMAGE) {
            if (callback == null) {
                bitmapAnimation = null;
            } else {
                bitmapAnimation = new StaticKeyframeAnimation<>(callback);
            }
        }
    }

    @Override
    public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Bitmap bitmap = getBitmap();
        // A recycled bitmap cannot be drawn. An image asset is also required, even when the bitmap
        // came from a callback.
        if (bitmap == null || bitmap.isRecycled() || imageAsset == null) {
            return;
        }

        float density = DisplayUtils.getDensity();
        paint.setAlpha(parentAlpha);
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        // The save and restore around concat keep parentMatrix from affecting later drawing on the
        // same canvas.
        canvas.save();
        canvas.concat(parentMatrix);
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The destination size comes from the asset or from the bitmap, depending on
        // lottieDrawable.X(). For example, a 300x300 bitmap, a 100x100 asset and density 3 give
        // 300x300 in the first branch and 900x900 in the second. The int casts drop fractional
        // pixels.
        if (lottieDrawable.X()) {
            dstRect.set(
                0, 0, (int) (imageAsset.getWidth() * density), (int) (imageAsset.getHeight() * density));
        } else {
            dstRect.set(
                0, 0, (int) (bitmap.getWidth() * density), (int) (bitmap.getHeight() * density));
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        canvas.restore();
    }
}
