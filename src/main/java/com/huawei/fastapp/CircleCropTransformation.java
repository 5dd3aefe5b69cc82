/*
 * Glide transformation that crops a bitmap to a circle, with or without a thin border, by way of
 * CircleCropRenderer. transform checks the target size, resolves the original-size marker and
 * crops. The needBorder flag feeds the crop options, equality and the disk cache key.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class CircleCropTransformation implements Transformation<Bitmap> {
    public static final byte[] ID_BYTES;
    public static final float ASPECT_RATIO = 1F;
    public static final String ID = "com.huawei.fastapp.app.thirdparty.glide.CustomCircleCrop";
    /**
     * Mutable, and both equals and the cache key bytes read it, so changing it after the
     * transformation has been handed to Glide changes its identity.
     */
    public boolean needBorder;

    static {
        ID_BYTES = ID.getBytes(Key.CHARSET);
    }

    public CircleCropTransformation() {
        needBorder = true;
    }

    public CircleCropTransformation(boolean isNeedBorder) {
        needBorder = isNeedBorder;
    }

    private Bitmap cropCircle(@NonNull Context context, @NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int width, int height) {
        // The border colour is set through a static renderer call before each crop. It is not part
        // of the options.
        int color = context.getResources().getColor(R.color.shadow_color_light);
        CircleCropRenderer.setBorderColor(color);
        CircleCropRenderer.CircleCropOptions options = new CircleCropRenderer.CircleCropOptions();
        options.width = width;
        options.height = height;
        options.needBorder = needBorder;
        options.borderWidth = 1.0f;
        return CircleCropRenderer.circleCrop(bitmapPool, bitmap, options);
    }

    public boolean getNeedBorder() {
        return needBorder;
    }

    public void setNeedBorder(boolean need) {
        this.needBorder = need;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CircleCropTransformation && ((CircleCropTransformation) obj).needBorder == needBorder;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which stays consistent with equals. Bordered and
        // borderless instances simply collide.
        return -149418727;
    }

    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + width + " or height: " + height + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = resource.get();
        // Glide's original-size marker, Integer.MIN_VALUE, is replaced by the source dimensions,
        // so a 300x200 bitmap is cropped to 300 by 200.
        int width2 = width == Integer.MIN_VALUE ? bitmap.getWidth() : width;
        int height2 = height == Integer.MIN_VALUE ? bitmap.getHeight() : height;
        Bitmap cropCircle = cropCircle(context, bitmapPool, bitmap, width2, height2);
        // If the renderer hands back the source bitmap, the original resource is returned.
        // Otherwise the new bitmap is wrapped with the pool.
        return !bitmap.equals(cropCircle) ? BitmapResource.obtain(cropCircle, bitmapPool) : resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The flag byte gives bordered and borderless results different disk cache keys.
        messageDigest.update((byte) (needBorder ? 1 : 0));
    }
}
