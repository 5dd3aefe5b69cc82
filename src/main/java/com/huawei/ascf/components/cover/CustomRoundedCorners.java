/*
 * Clips a Glide bitmap to a rounded rectangle whose four corners can each have their own radius.
 * The constructor rejects negative radii. transform paints the source bitmap through a shader,
 * inside a rounded path that fills the output size. updateDiskCacheKey feeds all four radii into
 * the cache key, so results with different radii are cached apart.
 */
package com.huawei.ascf.components.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * glide加载图片时使用的可分别设置四角半径的圆角变换
 */
public class CustomRoundedCorners extends BitmapTransformation {

    /**
     * Corner radii in pixels of the output bitmap. Zero gives a square corner.
     */
    private final int topLeftRadius;
    private final int topRightRadius;
    private final int bottomLeftRadius;
    private final int bottomRightRadius;

    public CustomRoundedCorners(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        if (topLeftRadius < 0 || topRightRadius < 0 || bottomLeftRadius < 0 || bottomRightRadius < 0) {
            throw new IllegalArgumentException("Radius values must be non-negative");
        }
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Reuses a pooled bitmap of the target size when the pool yields one, otherwise allocates
        // a new one.
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The shader is not scaled, so the source is drawn at its own size from the top-left. With
        // CLAMP, any area past the source's edges repeats its edge pixels.
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);

        Path path = new Path();
        RectF rectF = new RectF(0, 0, outWidth, outHeight);
        // The array holds x,y radius pairs in clockwise order from top-left: top-left, top-right,
        // bottom-right, then bottom-left. This differs from the constructor's order of arguments.
        path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);

        // Only pixels inside the rounded path are painted; the corner areas outside it are not
        // drawn.
        canvas.drawPath(path, paint);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radii 8, 8, 0, 0 the key is "8,8,0,0", so each combination of radii gets its own
        // disk-cache entry.
        String key = topLeftRadius + "," + topRightRadius + "," + bottomLeftRadius + "," + bottomRightRadius;
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }
}
