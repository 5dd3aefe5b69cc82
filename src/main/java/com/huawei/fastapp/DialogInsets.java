/*
 * Resolves the four overlay insets of a Material alert dialog from the theme and wraps a drawable
 * in them. Each inset is read from the styled attributes resolved through overlayInsetAttr and
 * defaultValue, falling back to a dimension resource, and start and end are swapped for
 * right-to-left layouts before being stored as left and right.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * Dialog  MaterialAlertDialogBuilder避让
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogInsets {
    @NonNull
    public static Rect resolveInsets(@NonNull Context context, @AttrRes int overlayInsetAttr, int defaultValue) {

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        null,
                        com.alibaba.weex.R.styleable.MaterialAlertDialog,
                        overlayInsetAttr, defaultValue);

        // Attribute indices into the MaterialAlertDialog styleable; each fallback is a separate
        // dimension resource in pixels.
        int overlayInsetStart = a.getDimensionPixelSize(2,
                context.getResources().getDimensionPixelSize(1896286027));
        int overlayInsetTop = a.getDimensionPixelSize(3,
                context.getResources().getDimensionPixelSize(1896286028));
        int overlayInsetEnd = a.getDimensionPixelSize(1,
                context.getResources().getDimensionPixelSize(1896286026));
        int overlayInsetBottom = a.getDimensionPixelSize(0,
                context.getResources().getDimensionPixelSize(1896286025));
        // Recycled once all four values are read; the TypedArray must not be used after this
        // point.
        a.recycle();

        // right-to-left layout: swap start and end
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Example: start 24 and end 16 in right-to-left give left 16 and right 24.
            int tempStart = overlayInsetEnd;
            overlayInsetEnd = overlayInsetStart;
            overlayInsetStart = tempStart;
        }

        return new Rect(overlayInsetStart, overlayInsetTop, overlayInsetEnd, overlayInsetBottom);
    }

    @NonNull
    public static InsetDrawable insetDrawable(@Nullable Drawable drawable, @NonNull Rect insets) {
        // Pads the drawable on each side by the matching Rect field.
        return new InsetDrawable(
                drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
