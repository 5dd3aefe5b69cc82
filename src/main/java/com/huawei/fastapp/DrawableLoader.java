package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables of the app's resources (vector ones included on every API level) through AppCompat.
 */
public final class DrawableLoader {
    private static final DrawableLoader INSTANCE = new DrawableLoader();

    private DrawableLoader() {
    }

    public static DrawableLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The drawable, or null when the id names none.
     */
    public Drawable getDrawable(Context context, int id) {
        try {
            return AppCompatResources.getDrawable(context, id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
