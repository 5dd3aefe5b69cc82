/*
 * Builds the disabled, processing, default and wait looks of a download progress button from a
 * base color, a text color and, optionally, a background drawable. The three-int constructor
 * derives faint tinted backgrounds from the color. The drawable constructors tint the given
 * drawable on request and reuse it. Processing always gets a two-layer drawable: a stroked
 * background plus a progress fill clipped horizontally from the start edge of the reading
 * direction. Backgrounds shared between states go through getMutateDrawable so that each holder
 * gets its own drawable state.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.alibaba.weex.R;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.DrawableUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LayoutDirectionUtils;

public class DownloadButtonStyle extends DefaultDownloadButtonStyle {

    private static final String TAG = "DownloadButtonStyle";

    public DownloadButtonStyle() {
    }

    public DownloadButtonStyle(Context context, int color, int txtColor) {
        initDownloadButtonStyle(context, color, txtColor);
    }

    public DownloadButtonStyle(Context context, int color, int txtColor, Drawable drawable,
        boolean tintDrawable, int progressColor) {
        initStyle(context, color, txtColor, drawable, tintDrawable, progressColor);
    }

    /**
     * Loads the drawable from resId and then proceeds exactly as the drawable constructor does.
     */
    public DownloadButtonStyle(Context context, int color, int txtColor, int resId,
        boolean tintDrawable, int progressColor) {
        Drawable drawable = context.getResources().getDrawable(resId);
        initStyle(context, color, txtColor, drawable, tintDrawable, progressColor);
    }

    /**
     * Default, disable and wait each get a copy of a background filled with the color at 5% alpha,
     * and disable and wait also take the text color at 50% alpha. Processing uses 40% alpha for
     * both stroke and fill; borderColor 0 keeps the layer's XML fill, since getProcessDrawable
     * sets the fill only when it is non-zero.
     */
    private void initDownloadButtonStyle(Context context, int bgColor, int txtColor) {
        // getDefaultDrawable may return null, and getMutateDrawable passes null through, so the
        // states then get a null background.
        Drawable backgroundDrawable = getDefaultDrawable(context, ColorUtils.withAlpha(bgColor, 0.05f));
        int disabledTxtColor = ColorUtils.withAlpha(txtColor, 0.5f);
        // disable
        getDisableStyle().setBackground(getMutateDrawable(backgroundDrawable));
        getDisableStyle().setTextColor(disabledTxtColor);
        int progressBg = ColorUtils.withAlpha(bgColor, 0.40f);
        int progressFg = ColorUtils.withAlpha(bgColor, 0.40f);
        int borderColor = 0;
        Drawable progressDrawable = getProcessDrawable(context, progressBg,
                progressFg, borderColor);
        // process
        getProcessingStyle().setBackground(progressDrawable);
        getProcessingStyle().setTextColor(txtColor);
        getProcessingStyle().setProgressColor(progressFg);
        // default
        getDefaultStyle().setBackground(getMutateDrawable(backgroundDrawable));
        getDefaultStyle().setTextColor(txtColor);
        // wait
        getWaitStyle().setBackground(getMutateDrawable(backgroundDrawable));
        getWaitStyle().setTextColor(disabledTxtColor);
    }

    private void initStyle(Context context, int color, int txtColor, Drawable drawable,
        boolean tintDrawable, int progressColor) {
        // background

        if (tintDrawable) {
            drawable = DrawableUtils.tint(drawable, color);
        }
        // disable
        Drawable backgroundDrawable = drawable;
        backgroundDrawable = getMutateDrawable(backgroundDrawable);
        // Disabled and waiting text uses 30% alpha, fainter than the 50% used by the
        // three-argument constructor.
        int disabledTxtColor = ColorUtils.withAlpha(txtColor, 0.3f);
        getDisableStyle().setBackground(backgroundDrawable);
        getDisableStyle().setTextColor(disabledTxtColor);

        // process
        int progressBg = ColorUtils.withAlpha(color, 0.4f);
        int progressFg = ColorUtils.withAlpha(color, 0.4f);

        // progressColor becomes the background layer's fill, and 0 keeps the fill from the XML.
        Drawable progressDrawable = getProcessDrawable(context, progressBg, progressFg,
                progressColor);

        getProcessingStyle().setBackground(progressDrawable);
        getProcessingStyle().setTextColor(txtColor);
        getProcessingStyle().setProgressColor(progressFg);

        // default
        getDefaultStyle().setBackground(drawable);
        getDefaultStyle().setTextColor(txtColor);
        // wait
        Drawable backgroundDrawableWait = drawable;
        backgroundDrawableWait = getMutateDrawable(backgroundDrawableWait);
        getWaitStyle().setBackground(backgroundDrawableWait);
        getWaitStyle().setTextColor(disabledTxtColor);
    }

    /**
     * Returns a fresh, mutated drawable built from the constant state. A null drawable, or one
     * without a constant state, is returned as is and stays shared.
     */
    public Drawable getMutateDrawable(Drawable backgroundDrawable) {
        if (backgroundDrawable != null && backgroundDrawable.getConstantState() != null) {
            backgroundDrawable = backgroundDrawable.getConstantState().newDrawable().mutate();
        }
        return backgroundDrawable;
    }

    /**
     * Returns null when the context or resources are missing, the resource is not a LayerDrawable,
     * or either layer id is absent. Otherwise the background layer gets a stroke in bg, with width
     * hwprogressbutton_stroke, and the progress layer is filled with fg.
     */
    public Drawable getProcessDrawable(Context context, int bg, int fg, int progressColor) {
        Drawable progressDrawable = null;
        if (context == null || context.getResources() == null
                || !(context.getResources().getDrawable(
                R.drawable.hwprogressbutton_bg) instanceof LayerDrawable)) {
            FastAppLogger
                    .w(TAG, "drawable is not LayerDrawable " + "or context is null.");
            return null;
        }

        // get from xml resource
        LayerDrawable xmlDrawable = (LayerDrawable) context.getResources().getDrawable(
                R.drawable.hwprogressbutton_bg);
        Drawable layerDrawable = xmlDrawable.findDrawableByLayerId(android.R.id.background);
        if (layerDrawable == null) {
            return null;
        }
        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable;
        if (progressColor != 0) {
            backgroundDrawable.setColor(progressColor);
        }
        backgroundDrawable.setStroke(
                context.getResources().getDimensionPixelOffset(R.dimen.hwprogressbutton_stroke),
                bg);
        Drawable progressLayerDrawable =
                xmlDrawable.findDrawableByLayerId(android.R.id.progress);
        if (progressLayerDrawable == null) {
            return null;
        }
        GradientDrawable progressGradientDrawable = (GradientDrawable) progressLayerDrawable;
        progressGradientDrawable.setColor(fg);
        // LEFT in left-to-right layouts and RIGHT in right-to-left ones, so the fill grows from
        // the reading start.
        int gravity = Gravity.LEFT;
        if (LayoutDirectionUtils.isRtl(context)) {
            gravity = Gravity.RIGHT;
        }

        // The ClipDrawable shows a horizontal share of the fill set by its level, from 0 (hidden)
        // to 10000 (full).
        Drawable[] drawables = {
                backgroundDrawable,
                new ClipDrawable(progressGradientDrawable, gravity, ClipDrawable.HORIZONTAL)};
        // Ids 0 and 1 are set so the new layers can be found by the same background and progress
        // ids as the XML drawable.
        progressDrawable = new LayerDrawable(drawables);

        ((LayerDrawable) progressDrawable).setId(0, android.R.id.background);
        ((LayerDrawable) progressDrawable).setId(1, android.R.id.progress);
        return progressDrawable;
    }

    /**
     * Returns only the background layer of the preview drawable, not the whole layer list, and
     * fills it with color unless color is 0. It returns null on the same context and type failures
     * as getProcessDrawable.
     */
    public Drawable getDefaultDrawable(Context context, int color) {
        if (context == null || context.getResources() == null
                || !(context.getResources().getDrawable(
                R.drawable.hwprogressbutton_preview_bg) instanceof LayerDrawable)) {
            FastAppLogger
                    .w(TAG, "drawable is not LayerDrawable " + "or context is null.");
            return null;
        }

        LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(
                R.drawable.hwprogressbutton_preview_bg);

        GradientDrawable backgroundDrawable = (GradientDrawable) drawable
                .findDrawableByLayerId(android.R.id.background);
        if (backgroundDrawable == null) {
            return null;
        }
        if (color != 0) {
            backgroundDrawable.setColor(color);
        }
        return backgroundDrawable;
    }
}
