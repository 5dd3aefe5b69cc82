/*
 * Adapters for the backgroundTint and background skin attributes. The background adapter can skip
 * the update, and otherwise re-applies a tint stored on the view.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.huawei.skinner.annotation.SkinAdapter;

/**
 * Skin adapters for the background attributes of views.
 */
public class SkinBinding {
    @SkinAdapter("backgroundTint")
    public static void applyBackgroundTint(View view, ColorStateList tint) {
        ViewCompat.setBackgroundTintList(view, tint);
    }

    @SkinAdapter("background")
    public static void applyBackground(View view, Drawable background) {
        SkinManager skinManager = SkinManager.getOrCreateInstance(view.getContext());
        // Leaves the background unchanged when the skin manager reports an applied skin and the
        // view carries a tag under this key.
        if (skinManager.isSkinApplied() && view.getTag(1896482039) != null) {
            return;
        }
        ViewCompat.setBackground(view, background);

        // Re-apply a tint stored on the view to the new background.
        Object tag = view.getTag(1896482032);
        if (tag == null || !(tag instanceof ColorStateList)) {
            return;
        }

        ColorStateList tint = (ColorStateList) tag;
        if (background != null) {
            // Wrapping and mutating gives a drawable whose tint state is not shared with other
            // users of the same resource. When wrap returns a different object, that object has to
            // be set as the background again.
            Drawable drawable = DrawableCompat.wrap(background).mutate();
            DrawableCompat.setTintList(drawable, tint);
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            if (background != drawable) {
                view.setBackground(drawable);
            }
        }
    }
}
