/*
 * Translates an ImageOptions into a Glide RequestOptions, and rescales an already decoded drawable
 * to fit an ImageView. createGlideOptions starts from a new RequestOptions and passes it through
 * the placeholder, cache, clip and size steps in that order, each step returning the options it
 * was given. transformIfNeed works apart from that chain. It picks target dimensions from the
 * view's measured size, the drawable's aspect ratio or the screen size, then applies the Glide
 * transformation that matches the view's scale type. The only shared state is the cached longest
 * screen side, filled on first need.
 */
package com.huawei.flexiblelayout.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Preconditions;
import com.huawei.flexiblelayout.services.imageloader.ImageOptions;
import com.huawei.flexiblelayout.services.imageloader.Length;

public class GlideLoadUtils {
    /**
     * Longest side of the default display in pixels, null until getMaxDisplayLength first computes
     * it and reused for every context after that.
     */
    @Nullable
    private static Integer maxDisplayLength;

    public static RequestOptions applyClipRect(@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        int expectedSize = 4;
        Length[] dv = loadOptions.getClipRect();
        // Clipping runs only when the clip array has exactly four entries, read by
        // ScaleCropTransform as left, top, right and bottom insets; a null or differently sized
        // array leaves the options untouched.
        if (dv != null && dv.length == expectedSize) {
            ScaleCropTransform scaleCrop = new ScaleCropTransform(dv);
            return opts.transform(scaleCrop);
        }
        return opts;
    }

    public static RequestOptions applyEnableCache(@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        boolean enableCache = !loadOptions.isSkipCache();
        // With skipCache set, both the disk cache and the memory cache are turned off; otherwise
        // Glide's AUTOMATIC strategy decides what to keep on disk.
        if (enableCache) {
            return opts.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else {
            return opts.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
    }

    /**
     * @deprecated use {@link #applyPlaceHolder(Context, ImageOptions, RequestOptions)} instead
     * @param loadOptions option
     * @param opts opts
     * @return new opts
     */
    @Deprecated
    public static RequestOptions applyPlaceHolder(@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        // Passes a null context, which the three-argument overload accepts.
        return applyPlaceHolder(null, loadOptions, opts);
    }

    /**
     * Size must be a two-element array of width then height, both above zero; for example {200, 0}
     * changes nothing. A valid size makes Glide decode at that size and keep the transformed
     * resource on disk. createGlideOptions calls this after applyEnableCache, so a valid size
     * replaces the disk strategy set there, NONE included, while skipMemoryCache stays as it was.
     */
    public static RequestOptions applySize(@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        boolean hasSizeProperty = loadOptions.getSize() != null && loadOptions.getSize().length == 2;
        if (!hasSizeProperty) return opts;
        int resizeWidth = loadOptions.getSize()[0];
        int resizeHeight = loadOptions.getSize()[1];
        boolean valid = resizeWidth > 0 && resizeHeight > 0;
        if (valid) {
            return opts.diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(resizeWidth, resizeHeight);
        }
        return opts;
    }

    public static RequestOptions applyTransform(@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        // Clipping is the only transformation this step applies.
        return applyClipRect(loadOptions, opts);
    }

    public static RequestOptions createGlideOptions(@NonNull ImageOptions loadOptions) {
        return createGlideOptions(null, loadOptions);
    }

    /**
     * Reads the default display size once and keeps the longer side; for example, a 1080 x 2340
     * display gives 2340. Later calls return the stored value without using the context they get.
     * checkNotNull throws if the window service is missing.
     */
    private static int getMaxDisplayLength(@NonNull Context context) {
        if (maxDisplayLength == null) {
            WindowManager wm = Preconditions.checkNotNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display defaultDisplay = wm.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            maxDisplayLength = Math.max(point.x, point.y);
        }
        return maxDisplayLength;
    }

    /**
     * Only a BitmapDrawable is scaled: any other drawable type, and any scale type outside the
     * five handled below, comes back unchanged. The result is a new drawable over a bitmap
     * produced with Glide's bitmap pool.
     */
    public static Drawable transformIfNeed(Context context, Drawable drawable, ImageView imageView) {
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        BitmapPool mBitmapPool = Glide.get(context).getBitmapPool();
        // Measured sizes are zero before the view has been laid out, hence the fallbacks below.
        int widthNeedsScaled = imageView.getMeasuredWidth();
        int heightNeedsScaled = imageView.getMeasuredHeight();

        // Width over height, used to derive a missing side; for example, a 600 x 400 drawable in a
        // view measured 300 wide and 0 high gives a ratio of 1.5 and a target height of 200.
        float aspectRadio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        if (widthNeedsScaled > 0 && heightNeedsScaled == 0) {
            heightNeedsScaled = (int) (widthNeedsScaled / aspectRadio);
        } else if (widthNeedsScaled == 0 && heightNeedsScaled > 0) {
            widthNeedsScaled = (int) (heightNeedsScaled * aspectRadio);
        } else if (widthNeedsScaled == 0 && heightNeedsScaled == 0) {
            // With neither side known, the bitmap's own size is used, each side capped at the
            // longest screen side. A 4000 x 3000 bitmap on a screen 2340 pixels long gives 2340 x
            // 2340. A null bitmap leaves both sides at 0.
            if (bitmap != null) {
                widthNeedsScaled = Math.min(bitmap.getWidth(), getMaxDisplayLength(context));
                heightNeedsScaled = Math.min(bitmap.getHeight(), getMaxDisplayLength(context));
            }
        }

        Bitmap newBitmap;
        // Each handled scale type maps to a Glide helper at the target size; FIT_START and FIT_END
        // share fitCenter with FIT_CENTER.
        switch (imageView.getScaleType()) {
            case FIT_XY:
                newBitmap = TransformationUtils.centerInside(mBitmapPool, bitmap, widthNeedsScaled, heightNeedsScaled);
                break;
            case CENTER_CROP:
                newBitmap = TransformationUtils.centerCrop(mBitmapPool, bitmap, widthNeedsScaled, heightNeedsScaled);
                break;
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                newBitmap = TransformationUtils.fitCenter(mBitmapPool, bitmap, widthNeedsScaled, heightNeedsScaled);
                break;
            case CENTER_INSIDE:
                newBitmap = TransformationUtils.centerInside(mBitmapPool, bitmap, widthNeedsScaled, heightNeedsScaled);
                break;
            default:
                return drawable;
        }

        return new BitmapDrawable(context.getResources(), newBitmap);
    }

    public static RequestOptions applyPlaceHolder(@Nullable Context context,@NonNull ImageOptions loadOptions, @NonNull RequestOptions opts) {
        // The placeholder is set only when ImageOptions supplies one; otherwise the options pass
        // through unchanged.
        Drawable drawable = loadOptions.getPlaceholder();
        if (drawable == null) {
            return opts;
        }

        return opts.placeholder(drawable);
    }

    public static RequestOptions createGlideOptions(@Nullable Context context, @NonNull ImageOptions loadOptions) {
        RequestOptions requestOptions = new RequestOptions();
        // Each step receives the previous step's result, and the overload without a context passes
        // null here.
        RequestOptions result = applyPlaceHolder(context, loadOptions, requestOptions);
        result = applyEnableCache(loadOptions, result);
        result = applyTransform(loadOptions, result);
        result = applySize(loadOptions, result);
        return result;
    }
}
