package com.huawei.appgallery.foundation.ui.css.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.a;

/**
 * Drawable tint helper class
 */
class DrawableTintWrap {

    public static void setTint(Drawable drawable, Object tint) {

        // tint must be an Integer or a ColorStateList. Any other type throws ClassCastException,
        // and null goes to the ColorStateList branch.
        if(tint instanceof Integer) {
            a.a(drawable, ((Integer) tint).intValue());
        } else {
            a.a(drawable, (ColorStateList)tint);
        }
    }
}
