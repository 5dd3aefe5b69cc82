/*
 * Rounds a bitmap's corners using a style and a radius read from a FlexConfig. Both values are
 * clamped first. When rounding is skipped or fails, the original bitmap is returned.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

public class RoundedImageUtils {

    public static final String TAG = "RoundedImageFetcher";

    public static final int MIN_RADIUS = 0;
    public static final int MAX_RADIUS = 512;

    /**
     * Only the truncated value is compared, so 512.7 passes through unchanged, while 600 becomes
     * 512.
     */
    public static float clampRadius(float radius) {
        int r = (int)radius;
        if (r < MIN_RADIUS) {
            return MIN_RADIUS;
        } else if(r > MAX_RADIUS) {
            return MAX_RADIUS;
        } else {
            return radius;
        }
    }

    /**
     * Any style outside 0 to 5, such as -1 or 9, becomes 5, and applyRoundedCorners treats 5 as no
     * rounding.
     */
    public static int clampStyle(int style) {
        return (style <= 5 && style >= 0) ?
                style : 5;
    }

    public static Bitmap applyRoundedCorners(Bitmap origin, Bitmap input, int style, float radius, FlexConfig params) {
        // style 5 or a zero radius leaves the bitmap unchanged
        if (style == 5 || (int)radius == MIN_RADIUS) {
            return origin;
        }
        Bitmap bitmap = ImageRoundUtil.getRoundedBitmap(style, origin, input, radius, params
                .getMaxCount());
        if (bitmap == null) {
            AppLogger.e(TAG, "targetBitmap = null, return");
            return origin;
        }
        return bitmap;
    }

    /**
     * The limit of params is used as the style and its flex grow as the radius.
     */
    public static Bitmap applyRoundedCornersFromParams(FlexConfig params, Bitmap origin, Bitmap input) {
        return applyRoundedCorners(origin, input, clampStyle(params.getLimit()), clampRadius(params.getFlexGrow()), params);
    }

}
