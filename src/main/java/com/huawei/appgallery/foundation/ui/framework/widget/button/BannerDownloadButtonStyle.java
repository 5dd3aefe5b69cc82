/*
 * Builds the download button's background drawables and text colors for a light or dark banner
 * theme, filling the default, disable, processing and wait styles inherited from
 * DefaultDownloadButtonStyle. The two-argument constructor picks initDarkStyle or initLightStyle.
 * Each derives its drawables from two layer-list resources through getDefaultDrawable and
 * getProcessDrawable. getMutateDrawable gives the wait style, and in the light theme the disable
 * style, its own copy, so per-style changes such as alpha stay separate. A null context leaves
 * every style as the base class set it, while a resource that is not a layer list yields null
 * backgrounds.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.LayoutDirectionUtils;

public class BannerDownloadButtonStyle extends DefaultDownloadButtonStyle {
    private static final String TAG = "BannerDownloadButtonStyle";

    /**
     * Leaves every style exactly as the base class constructor sets it.
     */
    public BannerDownloadButtonStyle() {
    }

    /**
     * Theme styling needs a non-null context; with null it logs an error and returns, leaving the
     * base styles untouched.
     */
    public BannerDownloadButtonStyle(Context context, boolean isDarkTheme) {
        if (null == context) {
            FastAppLogger.e(TAG, "DownloadButtonStyle context is null");
            return;
        }
        if (isDarkTheme) {
            initDarkStyle(context);
        } else {
            initLightStyle(context);
        }
    }

    /**
     * The dark theme uses white at varying alpha factors: for default, stroke 0.4 and fill 0.2;
     * for disable, the same stroke with fill 0.4, dimmed further; for processing, fill and
     * background 0.2.
     */
    private void initDarkStyle(Context context) {
        //default
        int defaultStrokeColor = ColorUtils.withAlpha(Color.WHITE, 0.4f);
        int defaultFillColor = ColorUtils.withAlpha(Color.WHITE, 0.2f);
        Drawable defaultDrawable = getDefaultDrawable(context, defaultStrokeColor, defaultFillColor);
        getDefaultStyle().setBackground(defaultDrawable);
        getDefaultStyle().setTextColor(Color.WHITE);

        //disable
        int disableFillColor = ColorUtils.withAlpha(Color.WHITE, 0.4f);
        int disableTextColor = ColorUtils.withAlpha(Color.WHITE, 0.6f);
        Drawable disableDrawable = getDefaultDrawable(context, defaultStrokeColor, disableFillColor);
        // 102 of 255 puts the whole disabled drawable at about 40% opacity on top of its already
        // translucent colors; the null check covers a non-layer resource or a missing background
        // layer.
        if (disableDrawable != null) {
            disableDrawable.setAlpha(102);
        }
        getDisableStyle().setBackground(disableDrawable);
        getDisableStyle().setTextColor(disableTextColor);

        //processing
        int processFillColor = ColorUtils.withAlpha(Color.WHITE, 0.2f);
        int processBackgroundColor = ColorUtils.withAlpha(Color.WHITE, 0.2f);
        Drawable processingDrawable = getProcessDrawable(context, defaultStrokeColor, processFillColor,processBackgroundColor);
        getProcessingStyle().setBackground(processingDrawable);
        getProcessingStyle().setTextColor(Color.WHITE);
        getProcessingStyle().setProgressColor(processFillColor);

        // Wait gets a mutated copy of the processing drawable, so later changes to one, such as
        // alpha or clip level, do not show on the other; if no copy can be made, both styles share
        // one instance.
        Drawable waitDrawable = getMutateDrawable(processingDrawable);
        getWaitStyle().setBackground(waitDrawable);
        getWaitStyle().setTextColor(Color.WHITE);
    }

    /**
     * The light theme mirrors the dark one with black: for default, stroke 0.2 and fill 0.05; for
     * processing, fill 0.2 over a 0.05 background.
     */
    private void initLightStyle(Context context) {
        int defaultStrokeColor = ColorUtils.withAlpha(Color.BLACK, 0.2f);
        int defaultFillColor = ColorUtils.withAlpha(Color.BLACK, 0.05f);
        Drawable defaultDrawable = getDefaultDrawable(context, defaultStrokeColor, defaultFillColor);
        getDefaultStyle().setBackground(defaultDrawable);
        getDefaultStyle().setTextColor(Color.BLACK);

        int disableTextColor = ColorUtils.withAlpha(Color.BLACK, 0.4f);
        // Disable reuses the default look by copying it; dimming the copy with setAlpha(102) keeps
        // the default drawable at full opacity, which dimming defaultDrawable itself would not.
        Drawable disableDrawable = getMutateDrawable(defaultDrawable);
        if (disableDrawable != null) {
            disableDrawable.setAlpha(102);
        }
        getDisableStyle().setBackground(disableDrawable);
        getDisableStyle().setTextColor(disableTextColor);

        //processing
        int processFillColor = ColorUtils.withAlpha(Color.BLACK, 0.2f);
        int processBackgroundColor = ColorUtils.withAlpha(Color.BLACK, 0.05f);
        Drawable processingDrawable = getProcessDrawable(context, defaultStrokeColor, processFillColor,processBackgroundColor);
        getProcessingStyle().setBackground(processingDrawable);
        getProcessingStyle().setTextColor(Color.BLACK);
        getProcessingStyle().setProgressColor(processFillColor);

        Drawable waitDrawable = getMutateDrawable(processingDrawable);
        getWaitStyle().setBackground(waitDrawable);
        getWaitStyle().setTextColor(Color.BLACK);
    }

    /**
     * Returns the background GradientDrawable layer of the normal-background layer list, not the
     * layer list itself, recolored with fillColor and stroked at the device border width. The
     * resource is loaded once for the type check and again for the instance that is changed.
     * mutate() keeps the color changes from reaching other drawables loaded from the same
     * resource. A fillColor of 0 skips recoloring and keeps the resource's own fill.
     */
    private Drawable getDefaultDrawable(Context context, int strokeColor, int fillColor) {
        if ((null == context) || (null == context.getResources()) ||
                !(context.getResources().getDrawable(R.drawable.hiappbase_download_normal_bg)
                        instanceof LayerDrawable)) {
            FastAppLogger.w(TAG, "drawable is not LayerDrawable or context is null.");
            return null;
        }
        LayerDrawable drawable =
                (LayerDrawable) context.getResources().getDrawable(R.drawable.hiappbase_download_normal_bg).mutate();
        GradientDrawable gd = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.background);
        if (gd == null) {
            return null;
        }
        if (fillColor != 0) {
            gd.setColor(fillColor);
        }
        gd.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.hiappbase_device_border_size), strokeColor);
        return gd;
    }

    /**
     * Builds a two-layer progress background: the resource's background layer, recolored and
     * stroked, plus its progress layer filled with fillColor and wrapped in a horizontal
     * ClipDrawable. The ClipDrawable shows a share of its width set by its level (0 to 10000), so
     * level 5000 reveals half. Ids background and progress are set on the new LayerDrawable so
     * callers can find both layers by id. Returns null when the context, the resource type or
     * either layer is missing.
     */
    public Drawable getProcessDrawable(Context context, int strokeColor, int fillColor,int processBackgroundColor) {
        if ((null == context) || (null == context.getResources()) ||
            !(context.getResources().getDrawable(R.drawable.hiappbase_download_horizontal)
                instanceof LayerDrawable)) {
            FastAppLogger.w(TAG, "drawable is not LayerDrawable or context is null.");
            return null;
        }
        LayerDrawable drawable =
            (LayerDrawable) context.getResources().getDrawable(R.drawable.hiappbase_download_horizontal).mutate();
        GradientDrawable gd = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.background);
        if (gd == null) {
            return null;
        }
        if (processBackgroundColor != 0) {
            gd.setColor(processBackgroundColor);
        }
        gd.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.hiappbase_device_border_size), strokeColor);

        GradientDrawable progressDrawable = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable == null) {
            return null;
        }
        progressDrawable.setColor(fillColor);
        // Clipping grows from the left edge, or from the right edge when the context is
        // right-to-left.
        int gravity = Gravity.LEFT;
        if (LayoutDirectionUtils.isRtl(context)) {
            gravity = Gravity.RIGHT;
        }
        Drawable[] layers = {gd, new ClipDrawable(progressDrawable, gravity, ClipDrawable.HORIZONTAL)};
        LayerDrawable process = new LayerDrawable(layers);
        process.setId(0, android.R.id.background);
        process.setId(1, android.R.id.progress);
        return process;
    }

    /**
     * Copies a drawable through its ConstantState and mutates the copy, so state changes affect
     * only the copy; a null drawable, or one without a constant state, comes back unchanged and
     * shared with the caller.
     */
    private Drawable getMutateDrawable(Drawable drawable) {
        if ((drawable != null) && (drawable.getConstantState() != null)) {
            return drawable.getConstantState().newDrawable().mutate();
        }
        return drawable;
    }
}
