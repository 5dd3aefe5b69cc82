/*
 * Exposes a Drawable's alpha as an Integer Property, as animators expect, with get and set
 * delegating straight to getAlpha and setAlpha; ALPHA is a shared instance to pass wherever such a
 * Property is needed.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

/**
 * drawable 的 Alpha 属性
 */
public class DrawableAlphaProperty extends Property<Drawable, Integer> {
    /**
     * drawable的属性Alpha
     */
    public static final Property<Drawable, Integer> ALPHA = new DrawableAlphaProperty();
    public final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    @Nullable
    public Integer get(@NonNull Drawable drawable) {
        return drawable.getAlpha();
    }

    @Override
    public void set(@NonNull Drawable drawable, @NonNull Integer newValue) {
        drawable.setAlpha(newValue);
    }
}
