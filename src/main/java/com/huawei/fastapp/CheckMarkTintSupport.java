package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Interface for views that support tinting of their check mark drawable.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface CheckMarkTintSupport {

    /**
     * Sets the SetCheckMarkTintList of any StateListDrawable icon.
     *
     * @param tint the tint to apply, may be null to clear tint
     */
    void setSupportCheckMarkTintList(@Nullable ColorStateList tint);

    /**
     * Returns the SetCheckMarkTintList applied to any StateListDrawable icon.
     *
     * @return the SetCheckMarkTintList applied to the StateListDrawable icon.
     */
    @Nullable
    ColorStateList getSupportCheckMarkTintList();

    /**
     * Specifies the blending mode used to apply the SetCheckMarkTintList of
     * any StateListDrawable icon with {@link #setSupportCheckMarkTintList(ColorStateList)} to
     * the StateListDrawable icon of the button.
     *
     * @param tintMode the blending mode used to apply the tint, may be
     * {@code null} to clear tint
     */
    void setSupportCheckMarkTintMode(@Nullable PorterDuff.Mode tintMode);

    /**
     * Returns the blending mode used to apply the SetCheckMarkTintList of
     * any StateListDrawable icon with {@link #setSupportCheckMarkTintMode(PorterDuff.Mode)}
     * to the StateListDrawable icon of the button.
     *
     * @return the blending mode used to apply the tint to the StateListDrawable icon of button
     */
    @Nullable
    PorterDuff.Mode getSupportCheckMarkTintMode();
}
