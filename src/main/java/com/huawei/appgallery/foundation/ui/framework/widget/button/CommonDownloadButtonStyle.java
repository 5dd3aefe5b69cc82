/*
 * Download button styles using the EMUI accent color for backgrounds and functional blue for text
 * and progress outlines. The constructor fills default, disable and wait with S-radius rectangles
 * from getDefaultDrawable, and fills processing with the layered drawable from getProcessDrawable.
 * Disable and wait come from one translucent source drawable, but each receives its own mutated
 * copy. getStyle returns the base class result for every status.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.uikit.animations.drawable.HwRoundRectEclipseClipDrawable;

public class CommonDownloadButtonStyle extends DefaultDownloadButtonStyle {

    private static final String TAG = "CommonDownloadButtonStyle";

    /**
     * Builds a solid rectangle at the S corner radius; the context must be non-null.
     */
    private Drawable getDefaultDrawable(Context context, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_S));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Restyles the horizontal layer-list resource. The background layer gets the optional
     * background color, a large border in strokeColor and the S radius; the progress layer gets
     * fillColor and the S radius. Both go into a new LayerDrawable whose ids let callers find the
     * layers again. A null context, a non-layer resource or a missing layer gives null, and a
     * processBackgroundColor of 0 keeps the resource fill.
     */
    public Drawable getProcessDrawable(Context context, int strokeColor, int fillColor, int processBackgroundColor) {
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
        gd.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.hiappbase_device_border_size_large),
                strokeColor);
        gd.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_S));

        GradientDrawable progressDrawable = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable == null) {
            return null;
        }
        progressDrawable.setColor(fillColor);
        progressDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_S));
        int gravity = Gravity.LEFT;
        if (LayoutDirectionUtils.isRtl(context)) {
            gravity = Gravity.RIGHT;
        }
        // Uses a plain ClipDrawable when age-adapt mode is on or the device level is below 200,
        // and HwRoundRectEclipseClipDrawable otherwise; either way the progress fill is clipped
        // horizontally from the gravity edge.
        Drawable[] layers = {gd,
                (HwConfigurationUtils.isAgeAdaptMode(context) || DeviceUtils.getDeviceLevel() < 200)
                        ? new ClipDrawable(progressDrawable, gravity,
                        ClipDrawable.HORIZONTAL)
                        : new HwRoundRectEclipseClipDrawable(progressDrawable, gravity, ClipDrawable.HORIZONTAL)
        };
        LayerDrawable process = new LayerDrawable(layers);
        process.setId(0, android.R.id.background);
        process.setId(1, android.R.id.progress);
        return process;
    }

    /**
     * Copies through ConstantState and mutates, so the disable and wait backgrounds do not share
     * state; returns the input when no constant state exists.
     */
    private Drawable getMutateDrawable(Drawable drawable) {
        if ((drawable != null) && (drawable.getConstantState() != null)) {
            return drawable.getConstantState().newDrawable().mutate();
        }
        return drawable;
    }

    @Override
    public Style getStyle(DownloadButtonStatus status) {
        return super.getStyle(status);
    }

    /**
     * Three resource colors drive everything: accent for background fills; functional blue for the
     * default, disable and wait text and the processing outline; and pressed blue for the
     * processing text. The context must be non-null.
     */
    public CommonDownloadButtonStyle(Context context) {
        int drawableNormalColor = context.getResources().getColor(R.color.emui_accent);
        int drawableCheckTextColor = context.getResources().getColor(R.color.emui_functional_blue);
        int drawableDisableTextColor = context.getResources().getColor(R.color.appgallery_functional_blue_pressed);
        Drawable defaultBgColor = getDefaultDrawable(context, drawableNormalColor); //正常底色
        // The disable background is the accent color at alpha factor 0.4.
        Drawable disableDrawable = getDefaultDrawable(context,
                ColorUtils.withAlpha(drawableNormalColor, 0.4f));
        this.getDisableStyle().setBackground(this.getMutateDrawable(disableDrawable));
        this.getDisableStyle().setTextColor(drawableCheckTextColor);

        // Example: a special device strokes and fills progress with functional blue at 0.4, other
        // devices at 0.2; the final 0 keeps the resource's background fill.
        float stroke = DeviceUtils.isSpecialDevice() ? 0.4f : 0.2f;
        Drawable processDrawable = getProcessDrawable(context,
                ColorUtils.withAlpha(drawableCheckTextColor, stroke),
                ColorUtils.withAlpha(drawableCheckTextColor, stroke), 0);
        this.getProcessingStyle().setBackground(processDrawable);
        this.getProcessingStyle().setTextColor(drawableDisableTextColor);
        this.getProcessingStyle().setProgressColor(context.getResources().getColor(R.color.emui_functional_blue_alpha30));

        this.getDefaultStyle().setBackground(this.getMutateDrawable(defaultBgColor));
        this.getDefaultStyle().setTextColor(drawableCheckTextColor);
        this.getWaitStyle().setBackground(this.getMutateDrawable(disableDrawable));
        this.getWaitStyle().setTextColor(drawableCheckTextColor);
    }
}
