/*
 * Applies skin values to a TextView. Each SkinAdapter-annotated method maps one attribute name to
 * a setter for text colors, compound drawables or drawable tint. A drawable setter replaces one
 * slot and keeps the other three. Below API 23, setCompoundDrawableTintList is not available, so
 * each drawable is tinted by hand. The tint list is also kept in a view tag, so a later drawable
 * change can apply it again.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.huawei.skinner.annotation.SkinAdapter;

/**
 * Skin adapters for TextView attributes.
 */

public class TextViewSkinHelper {
    /**
     * Tints every non-null compound drawable with SRC_IN. It works first on the set read in
     * absolute order, then on the set read in relative order, and writes each tinted set back
     * through the relative setter. Both arrays are read at entry, before either write.
     */
    public static void applyCompoundDrawablesTint(TextView textView, ColorStateList colorStateList) {
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable[] newDrawables = new Drawable[drawables.length];
        Drawable[] relativeDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable[] newRelativeDrawables = new Drawable[relativeDrawables.length];

        // Returns without any change unless both arrays hold four slots. The new arrays are
        // allocated before this check, using the same lengths.
        if (drawables.length != 4 || relativeDrawables.length != 4) {
            return;
        }

        for (int i = 0; i < drawables.length; i++) {
            Drawable _d = drawables[i];
            if (_d != null) {
                // wrap makes the tint take effect on old platforms. mutate gives this drawable its
                // own state, so the tint does not reach other users of the same resource.
                _d = DrawableCompat.wrap(_d).mutate();
                DrawableCompat.setTintList(_d, colorStateList);
                DrawableCompat.setTintMode(_d, PorterDuff.Mode.SRC_IN);
            }
            newDrawables[i] = _d;
        }

        // This write is followed by the second pass, which writes again using the relative
        // drawables read at entry.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);

        // The relative set read at entry is tinted and written last, so it decides the drawables
        // the view keeps.
        for (int i = 0; i < relativeDrawables.length; i++) {
            Drawable _d = relativeDrawables[i];
            if (_d != null) {
                _d = DrawableCompat.wrap(_d).mutate();
                DrawableCompat.setTintList(_d, colorStateList);
                DrawableCompat.setTintMode(_d, PorterDuff.Mode.SRC_IN);
            }
            newRelativeDrawables[i] = _d;
        }

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, newRelativeDrawables[0], newRelativeDrawables[1], newRelativeDrawables[2], newRelativeDrawables[3]);
    }

    /**
     * Replaces the one compound drawable named by attributeName and keeps the other three from the
     * current set. Left, top, right and bottom go through the absolute setter; start and end go
     * through the relative setter. An unknown name changes no drawable but still reaches the tint
     * step.
     */
    public static void setCompoundDrawable(TextView textView, String attributeName, Drawable drawable) {
        final Drawable[] drawables = textView.getCompoundDrawables();
        final Drawable[] relativeDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        switch (attributeName) {
            case "drawableLeft":
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
                break;
            case "drawableTop":
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
                break;
            case "drawableRight":
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
                break;
            case "drawableBottom":
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
                break;
            case "drawableStart":
                // Start is slot 0 and end is slot 2 of the relative array; top and bottom, at
                // slots 1 and 3, are kept as they are.
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable, relativeDrawables[1], relativeDrawables[2], relativeDrawables[3]);
                break;
            case "drawableEnd":
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, relativeDrawables[0], relativeDrawables[1], drawable, relativeDrawables[3]);
                break;
            default:
                break;
        }

        // A new drawable arrives without tint. Below API 23, the tint list saved by
        // setDrawableTint is applied again here. From API 23, the view's own compound tint list
        // handles it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The tag holds the drawable tint applied on API levels below 23.
            final Object tintTag = textView.getTag(1896482035);
            if ((tintTag != null) && (tintTag instanceof ColorStateList)) {
                applyCompoundDrawablesTint(textView, (ColorStateList) tintTag);
            }
        }
    }

    /**
     * textColor and textColorHint map straight to the matching TextView setters.
     */
    @SkinAdapter("textColor")
    public static void setTextColor(TextView textView, ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    @SkinAdapter("textColorHint")
    public static void setTextColorHint(TextView textView, ColorStateList colorStateList) {
        textView.setHintTextColor(colorStateList);
    }

    /**
     * From API 23 the platform applies the tint. Below that, the current drawables are tinted now,
     * and the list is stored under the same tag key that setCompoundDrawable reads, so drawables
     * set later get the same tint.
     */
    @SkinAdapter("drawableTint")
    public static void setDrawableTint(TextView textView, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setCompoundDrawableTintList(colorStateList);
        } else {
            applyCompoundDrawablesTint(textView, colorStateList);
            textView.setTag(1896482035, colorStateList);
        }

    }

    /**
     * Each drawable adapter passes setCompoundDrawable the same name it is registered under. The
     * case labels in that switch must match these strings, or the call does nothing.
     */
    @SkinAdapter("drawableLeft")
    public static void setDrawableLeft(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableLeft", drawable);
    }

    @SkinAdapter("drawableRight")
    public static void setDrawableRight(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableRight", drawable);
    }

    @SkinAdapter("drawableTop")
    public static void setDrawableTop(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableTop", drawable);
    }

    @SkinAdapter("drawableBottom")
    public static void setDrawableBottom(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableBottom", drawable);
    }

    @SkinAdapter("drawableStart")
    public static void setDrawableStart(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableStart", drawable);
    }

    @SkinAdapter("drawableEnd")
    public static void setDrawableEnd(TextView textView, Drawable drawable) {
        setCompoundDrawable(textView, "drawableEnd", drawable);
    }

}
