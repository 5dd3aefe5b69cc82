/*
 * Blue-themed download button styles. The four-argument constructor derives the default, disable,
 * wait and processing looks from one normal color, using code-built rectangles and a restyled
 * layer-list resource at the M corner radius. The no-argument constructor only prepares a style
 * for reserved games. getStyle returns that reserved-game style for RESERVED_GAME and defers to
 * the base class for other statuses.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.LayoutDirectionUtils;

public class BlueDownloadButtonStyle extends DefaultDownloadButtonStyle {
    private static final float BACKGROUND_OPACITY = 0.4f;
    protected int defaultLayerRes = R.drawable.hiappbase_download_horizontal_drawable;
    /**
     * Returned by getStyle for RESERVED_GAME; only the no-argument constructor fills it, so after
     * the four-argument constructor it is a freshly created Style with nothing set here.
     */
    private Style gameReservedStyle = new Style();

    /**
     * Builds a plain filled rectangle with the M corner radius; the context must be non-null.
     */
    private Drawable getDefaultDrawable(Context context, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_M));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Uses the same layering as the other styles' process drawables, but with the large border
     * width and the M corner radius on both layers. The resource must be a LayerDrawable because
     * the cast is unchecked, and a missing background or progress layer returns null. The
     * ClipDrawable level (0 to 10000) sets how much of the progress fill shows.
     */
    public Drawable getProcessDrawable(Context context, int strokeColor, int fillColor, int processBackgroundColor) {
        LayerDrawable drawable =
            (LayerDrawable) context.getResources().getDrawable(R.drawable.hiappbase_download_horizontal).mutate();
        GradientDrawable gd = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.background);
        if (gd == null) {
            return null;
        }
        if (processBackgroundColor != 0) {
            gd.setColor(processBackgroundColor);
        }
        gd.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.hiappbase_device_border_size_large), strokeColor);
        gd.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_M));

        GradientDrawable progressDrawable = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable == null) {
            return null;
        }
        progressDrawable.setColor(fillColor);
        progressDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hiappbase_dimens_radius_M));
        // Progress is revealed from the left edge, switched to the right edge when the context reports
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
     * Makes a mutated copy via ConstantState, so setting state on one style's background does not
     * change another's; falls back to the same instance when there is no constant state.
     */
    private Drawable getMutateDrawable(Drawable drawable) {
        if ((drawable != null) && (drawable.getConstantState() != null)) {
            return drawable.getConstantState().newDrawable().mutate();
        }
        return drawable;
    }

    /**
     * Example: with an opaque blue normal color, the disable and wait backgrounds are that blue at
     * alpha factor 0.4. The processing drawable uses the same 0.4 blue for its stroke and progress
     * fill, over white at 0.3. drawableDisableTextColor is the text color of the default, disable
     * and wait styles; processingTextColor is used only while processing.
     */
    public BlueDownloadButtonStyle(Context context, int drawableNormalColor,
                                   int drawableDisableTextColor, int processingTextColor) {
        Drawable defaultBgColor = getDefaultDrawable(context, drawableNormalColor);
        Drawable disableDrawable = getDefaultDrawable(context,
                ColorUtils.withAlpha(drawableNormalColor, BACKGROUND_OPACITY));
        // disableDrawable is copied twice, here and for wait, so the two styles never hold the
        // same instance.
        this.getDisableStyle().setBackground(this.getMutateDrawable(disableDrawable));
        this.getDisableStyle().setTextColor(drawableDisableTextColor);

        Drawable processDrawable = getProcessDrawable(context,
                ColorUtils.withAlpha(drawableNormalColor, BACKGROUND_OPACITY),
                ColorUtils.withAlpha(drawableNormalColor, BACKGROUND_OPACITY),
                ColorUtils.withAlpha(Color.WHITE, 0.3f));
        this.getProcessingStyle().setBackground(processDrawable);
        this.getProcessingStyle().setTextColor(processingTextColor);
        this.getProcessingStyle().setProgressColor(context.getResources().getColor(R.color.hiappbase_colorwhite_alpha50));

        this.getDefaultStyle().setBackground(this.getMutateDrawable(defaultBgColor));
        this.getDefaultStyle().setTextColor(drawableDisableTextColor);
        this.getWaitStyle().setBackground(this.getMutateDrawable(disableDrawable));
        this.getWaitStyle().setTextColor(drawableDisableTextColor);
    }

    /**
     * Reads resources through the application-wide context from ApplicationWrapper instead of a
     * caller-supplied one; the other styles stay as the base class sets them.
     */
    public BlueDownloadButtonStyle() {
        this.gameReservedStyle.setBackground(ApplicationWrapper.getInstance().getContext().getResources().getDrawable(R.drawable.hiappbase_game_check_drawable));
        this.gameReservedStyle.setTextColor(Color.WHITE);
    }

    @Override
    public Style getStyle(DownloadButtonStatus status) {
        if (status == DownloadButtonStatus.RESERVED_GAME) {
            return gameReservedStyle;
        }
        return super.getStyle(status);
    }
}
