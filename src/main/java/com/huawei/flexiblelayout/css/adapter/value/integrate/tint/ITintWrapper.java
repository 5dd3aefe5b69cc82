package com.huawei.flexiblelayout.css.adapter.value.integrate.tint;

import android.graphics.drawable.Drawable;

/**
 * Tints a drawable with a CSS tint: a colour or a colour state list.
 */
public interface ITintWrapper {
    void setTint(Drawable drawable, Object tint);
}
