/*
 * Loads an image with Glide, passes it through BitmapUtil2 and returns it with a one-pixel border
 * drawn by RoundedBitmapDrawable. getSyncBitmap blocks the calling thread until the load finishes,
 * and each step logs and returns null on failure. drawableToBitmap rasterizes any Drawable,
 * reusing a BitmapDrawable's own bitmap when it has one.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.huawei.fastapp.utils.FastLogUtils;

public class BitmapUtils5 {
    public static final String TAG = "ImageWidgetUtils";

    public static Bitmap addImageBorder(Context context, Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The size passed is the larger of width and height, e.g. 120 for a 120x80 bitmap;
                // the border color comes from a resource id.
                RoundedBitmapDrawable roundedBitmapDraw =
                        new RoundedBitmapDrawable(context, bitmap);
                roundedBitmapDraw.setBorderColor(context.getResources().getColor(1896220673));
                roundedBitmapDraw.setBorderWidth(1.0f);
                roundedBitmapDraw.setSize(Math.max(bitmap.getWidth(), bitmap.getHeight()));
                return drawableToBitmap(roundedBitmapDraw);
            } else {
                FastLogUtils.eF("ImageWidgetUtils", "addImageBorder bitmap null");
            }
        } catch (Exception e) {
            FastLogUtils.eF("ImageWidgetUtils", "addImageBorder exception");
        }
        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable's bitmap is returned as is, not copied, so the caller shares it
            // with the drawable.
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size, such as color drawables, get a 1x1 bitmap, so
        // createBitmap never sees a zero or negative dimension.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas so the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getSyncBitmap(Context context, String url,
                                       @DrawableRes int imageResId) {
        try {
            FutureTarget<Bitmap> future = loadBitmapFuture(context, url, imageResId);
            // get() waits for Glide to finish and throws if the load fails; that exception ends in
            // the catch below.
            Bitmap bitmap = future.get();
            if (bitmap != null) {
                // The loaded bitmap is base64-encoded and rebuilt by BitmapUtil2.createAppIcon
                // before the border is added, so the border goes on the rebuilt bitmap.
                bitmap = BitmapUtil2.createAppIcon(context, BitmapUtil2.encodeToBase64(context, bitmap), 101);
                return addImageBorder(context, bitmap);
            }
        } catch (Exception e) {
            FastLogUtils.eF("ImageWidgetUtils", "getSyncBitmap exception");
        }
        return null;
    }

    public static FutureTarget<Bitmap> loadBitmapFuture(Context context,
                                                        String url,
                                                        @DrawableRes int imageResId) {
        // submit() starts the load and returns a future instead of binding to a view; the
        // placeholder resource is set on the request.
        return Glide.with(context).asBitmap().load(url).placeholder(imageResId).submit();
    }
}
