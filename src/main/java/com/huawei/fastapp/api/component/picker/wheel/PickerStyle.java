/*
 * Holds the drawing options for a picker wheel: whether the divider shows, highlighting, alpha,
 * x/y offsets and left/right margins. The line colour is read from resources through the stored
 * Context. By default the divider is shown, highlighting is off and alpha is 220. Apart from the
 * line colour and the fixed divider width, each getter returns the value last set, with no checks.
 */
package com.huawei.fastapp.api.component.picker.wheel;

import android.content.Context;

import androidx.annotation.IntRange;

import com.huawei.fastapp.sdk.R;

/**
 * PickerStyle
 *
 */
public class PickerStyle {
    private static final int DEFAULT_ALPHA = 220;
    private Context context;
    private boolean showDivider = true; // 显示分割线 默认为True
    private boolean highlightEnabled = false; // 是否高亮显示
    private int alpha = DEFAULT_ALPHA; // 取值范围：1-255

    private int offsetX = 0;
    private int offsetY = 0;

    private int marginLeft = 0;
    private int marginRight = 0;

    public PickerStyle(Context context) {
        this.context = context;
    }

    public float getDividerWidth() {
        // Always 0, whatever showDivider holds.
        return 0;
    }

    public int getLineColor() {
        // Looked up from resources on each call rather than cached.
        return context.getResources().getColor(R.color.picker_line_color);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean getShowDivider() {
        return this.showDivider;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public boolean getHighlightEnabled() {
        return this.highlightEnabled;
    }

    @IntRange(from = 1L, to = 255L)
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(@IntRange(from = 1L, to = 255L) int alpha) {
        this.alpha = alpha;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
}
