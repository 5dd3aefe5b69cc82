package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

/**
 * Holder of a drawable.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface DrawableHolder {
    /**
     * Get the held drawable.
     *
     * @return Held drawable
     */
    Drawable getDrawable();

    /**
     * Set the drawable to be used.
     *
     * @param drawable Drawable instance.
     */
    void setDrawable(Drawable drawable);
}
