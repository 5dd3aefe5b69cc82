/*
 * A Glide bitmap transformation that draws the source into a bitmap smaller by the sampling factor
 * and blurs it with the RenderScript blur intrinsic. The blurred small bitmap is returned as is,
 * and the view scales it up. equals, hashCode and updateDiskCacheKey all depend on radius and
 * sampling, so Glide's memory and disk caches tell apart instances with different settings.
 */
package com.huawei.quickgame.module.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RSBlurTransformation extends BitmapTransformation {

    private static final String ID = "RSBlurTransformation";

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private final Context context;

    private final int radius;

    private final int sampling;

    public RSBlurTransformation(Context context, int radius, int sampling) {
        this.context = context.getApplicationContext();
        // The blur intrinsic accepts radii from 1 to 25, so values outside are clamped; a sampling
        // below 1 becomes 1, meaning no downscaling.
        this.radius = Math.min(25, Math.max(1, radius));
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RSBlurTransformation) {
            RSBlurTransformation other = (RSBlurTransformation) o;
            return radius == other.radius && sampling == other.sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal instances give equal hashes; for radius 10 and sampling 4 the hash is the constant
        // plus 1040.
        return 291891057 + radius * 100 + sampling * 10;
    }

    @Override
    public Bitmap transform(
            @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division: a 1080x1920 source with sampling 4 gives 270x480. The result size
        // comes from the source size, not from outWidth or outHeight.
        int scaledWidth = toTransform.getWidth() / sampling;
        int scaledHeight = toTransform.getHeight() / sampling;

        Bitmap scaledBitmap =
                pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (scaledBitmap == null) {
            scaledBitmap =
                    Bitmap.createBitmap(
                            scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(scaledBitmap);
        // Scaling the canvas lets drawBitmap shrink the whole source into the smaller bitmap, with
        // filtering to smooth it.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blurScript =
                    ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setRadius(radius);
            blurScript.setInput(input);
            blurScript.forEach(output);
            // The blur writes into a separate output allocation, which is then copied back into
            // scaledBitmap.
            output.copyTo(scaledBitmap);

            input.destroy();
            output.destroy();
            blurScript.destroy();
        } finally {
            // Destroyed in finally so the RenderScript context is released even if the blur
            // throws.
            rs.destroy();
        }

        return scaledBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(("(" + radius + "," + sampling + ")").getBytes(Key.CHARSET));
    }
}
