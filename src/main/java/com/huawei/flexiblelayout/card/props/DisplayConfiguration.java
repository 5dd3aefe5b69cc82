/*
 * Holds a snapshot of display settings for a Context: orientation, density in dpi, screen width in
 * dp and font scale. The values are fixed at construction and never change. Four separate flags,
 * false until their setters are called, record whether each value changed. The class never
 * compares values itself, so each flag reflects only what its setter was last given.
 */
package com.huawei.flexiblelayout.card.props;

import android.content.Context;

public class DisplayConfiguration {
    private final Context context;
    private final int orientation;
    private final int densityDpi;
    private final int screenWidthDp;
    private final float fontScale;

    private boolean orientationChanged;
    private boolean densityDpiChanged;
    private boolean screenWidthDpChanged;
    private boolean fontScaleChanged;

    /**
     * Values are stored exactly as passed, with no range checks, so a width of 0 or a font scale
     * of 0.0f is kept as is.
     */
    public DisplayConfiguration(Context context,
                                int orientation,
                                int densityDpi,
                                int screenWidthDp,
                                float fontScale) {
        this.context = context;
        this.orientation = orientation;
        this.densityDpi = densityDpi;
        this.screenWidthDp = screenWidthDp;
        this.fontScale = fontScale;
    }

    /**
     * Only marks the flag; densityDpi keeps its constructed value regardless of what is passed.
     */
    public void setDensityDpiChanged(boolean densityDpiChanged) {
        this.densityDpiChanged = densityDpiChanged;
    }

    public void setFontScaleChanged(boolean fontScaleChanged) {
        this.fontScaleChanged = fontScaleChanged;
    }

    public void setOrientationChanged(boolean orientationChanged) {
        this.orientationChanged = orientationChanged;
    }

    public void setScreenWidthDpChanged(boolean screenWidthDpChanged) {
        this.screenWidthDpChanged = screenWidthDpChanged;
    }

    public Context getContext() {
        return context;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public float getFontScale() {
        return fontScale;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public boolean isDensityDpiChanged() {
        return densityDpiChanged;
    }

    public boolean isFontScaleChanged() {
        return fontScaleChanged;
    }

    public boolean isOrientationChanged() {
        return orientationChanged;
    }

    public boolean isScreenWidthDpChanged() {
        return screenWidthDpChanged;
    }
}
