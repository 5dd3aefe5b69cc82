/*
 * Static methods that apply skin values to a ProgressBar, one per attribute name in @SkinAdapter.
 * The class-level @SkinMethod maps indeterminateDrawable straight to the view's own setter, with
 * no adapter method.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods(value = {
    @SkinMethod(attribute = "indeterminateDrawable", method = "setIndeterminateDrawable", type = ProgressBar.class)
})
public class ProgressBarSkinAdapters {
    @SkinAdapter("indeterminateTint")
    public static void setIndeterminateTint(ProgressBar view, ColorStateList csl) {
        view.setIndeterminateTintList(csl);
    }

    @SkinAdapter("progressDrawable")
    public static void setProgressDrawable(ProgressBar view, Drawable d) {
        Drawable oldProgressDrawable = view.getProgressDrawable();
        Rect oldBounds = null;
        if (oldProgressDrawable != null) {
            // The rect is copied because getBounds returns the drawable's own Rect, whose values
            // would otherwise no longer describe the old bounds.
            oldBounds = new Rect(oldProgressDrawable.getBounds());
        }

        view.setProgressDrawable(d);
        // With no previous drawable there are no bounds to carry over, and the new drawable keeps
        // its own.
        if (oldBounds != null) {
            view.getProgressDrawable().setBounds(oldBounds);
        }
    }

    @SkinAdapter("progressBackgroundTint")
    public static void setProgressBackgroundTint(ProgressBar view, ColorStateList csl) {
        view.setProgressBackgroundTintList(csl);
    }

    @SkinAdapter("progressTint")
    public static void setProgressTint(ProgressBar view, ColorStateList csl) {
        view.setProgressTintList(csl);
    }

    @SkinAdapter("secondaryProgressTint")
    public static void setSecondaryProgressTint(ProgressBar view, ColorStateList csl) {
        view.setSecondaryProgressTintList(csl);
    }
}
