/*
 * Tints a drawable through DrawableCompat with either a single color or a ColorStateList.
 */
package com.huawei.flexiblelayout.css.adapter.value.integrate.tint;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 兼容 tint 设置操作
 *
 */
public class DrawableTintWrap implements ITintWrapper {
    @Override
    public void setTint(Drawable drawable, Object tint) {
        if (drawable == null || tint == null) {
            return;
        }
        // An Integer is applied as one color. Any other non-null value is cast to ColorStateList,
        // so it must be one.
        if (tint instanceof Integer) {
            DrawableCompat.setTint(drawable, (Integer) tint);
        } else {
            DrawableCompat.setTintList(drawable, (ColorStateList) tint);
        }
    }
}
