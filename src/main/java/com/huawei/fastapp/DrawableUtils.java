package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers of the store widgets.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A mutated copy of the drawable tinted with the colour, so other users of the same drawable
     * keep their look; null stays null.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
