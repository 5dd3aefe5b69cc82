/*
 * Constant state for TintDrawable that holds the wrapped drawable's state, the tint list and the
 * tint mode, and from which new TintDrawable instances are created.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TintedConstantState extends Drawable.ConstantState {
    public Drawable.ConstantState drawableState;

    public int changingConfigurations;

    public ColorStateList tint = null;

    public PorterDuff.Mode tintMode = DrawableDefaults.DEFAULT_TINT_MODE;

    /**
     * Copies each field from the given state, sharing the same wrapped state and tint list
     * references; with null the defaults stay, meaning no tint and
     * DrawableDefaults.DEFAULT_TINT_MODE.
     */
    public TintedConstantState(@Nullable TintedConstantState tintedConstantState) {
        super();
        if (tintedConstantState != null) {
            changingConfigurations = tintedConstantState.changingConfigurations;
            drawableState = tintedConstantState.drawableState;
            tint = tintedConstantState.tint;
            tintMode = tintedConstantState.tintMode;
        }
    }

    public boolean hasDrawableState() {
        return drawableState != null;
    }

    @Override
    public int getChangingConfigurations() {
        // Combines its own flags with the wrapped state's by bitwise OR, so 0x1 and 0x4 give 0x5.
        return changingConfigurations | (drawableState != null ? drawableState.getChangingConfigurations() : 0);
    }

    @NonNull
    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @NonNull
    @Override
    public Drawable newDrawable(@Nullable Resources res) {
        return new TintDrawable(this, res);
    }
}
