/*
 * Applies a tint to a drawable through DrawableCompat. An Integer is taken as one color, and any
 * other value is cast to a ColorStateList so each view state can get its own tint.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable tint helper class
 */
class DrawableTintWrap {

    public static void setTint(Drawable drawable, Object tint) {

        if(tint instanceof Integer) {
            DrawableCompat.setTint(drawable, ((Integer) tint).intValue());
        } else {
            DrawableCompat.setTintList(drawable, (ColorStateList)tint);
        }
    }
}
