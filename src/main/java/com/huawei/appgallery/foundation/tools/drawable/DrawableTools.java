/*
 * Tints a drawable by forwarding both arguments unchanged to DrawableUtils.tint.
 */
package com.huawei.appgallery.foundation.tools.drawable;

import android.graphics.drawable.Drawable;

import com.huawei.fastapp.DrawableUtils;

public class DrawableTools {
    public static Drawable getTintDrawable(Drawable drawable, int color) {
        return DrawableUtils.tint(drawable, color);
    }

}
