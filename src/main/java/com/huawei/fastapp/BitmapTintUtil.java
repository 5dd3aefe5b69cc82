package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * The theme background's picture effects (ThemeInfo): blur and the darkening overlay's alpha.
 */
public final class BitmapTintUtil {
    private BitmapTintUtil() {
    }

    /**
     * A blurred copy of the picture; radius 0 gives the picture itself.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (radius <= 0) {
            return source;
        }
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blurred = BitmapUtils4.stackBlur(copy, radius);
        return blurred != null ? blurred : copy;
    }

    @ColorInt
    public static int applyAlpha(@ColorInt int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
