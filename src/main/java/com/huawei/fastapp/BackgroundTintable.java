/*
 * Lets a view's background tint list and blend mode be read and set; either may be null, as the
 * annotations allow.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;

public interface BackgroundTintable {
    @Nullable
    ColorStateList getSupportBackgroundTintList();

    void setSupportBackgroundTintList(@Nullable ColorStateList tint);

    @Nullable PorterDuff.Mode getSupportBackgroundTintMode();

    void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode);
}
