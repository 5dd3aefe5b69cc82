/*
 * Holds divider-line settings for the multi-column picker wheel. Visibility, dashed style, alpha
 * and four offsets are public fields that can be written directly or through setters. Color comes
 * from a resource and width is fixed.
 */
package com.huawei.fastapp.webapp.component.picker.multicolumn;

import android.content.Context;

public class LineConfig {
    /**
     * Alpha used until changed; nothing clamps values written by setAlpha or directly to the
     * field.
     */
    public static final int DEFAULT_ALPHA = 220;
    public Context context;
    // 是否展示分割线，默认展示
    public boolean visible = true;
    // 是否虚线
    public boolean dashed = false;
    // 透明度
    public int alpha = DEFAULT_ALPHA;

    // 上下左右间距
    public int offsetTop = 0;
    public int offsetLeft = 0;
    public int offsetRight = 0;
    public int offsetBottom = 0;

    public LineConfig(Context context) {
        this.context = context;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

    public int getOffsetRight() {
        return offsetRight;
    }

    public int getLineColor() {
        // Looks the color up from the wheel_divider resource on every call through the stored
        // context, so that context must still be usable whenever the color is read.
        return this.context.getResources().getColor(R.color.wheel_divider);
    }

    public float getLineWidth() {
        // Always 0, with no field or setter behind it, so line width cannot be configured here.
        return 0F;
    }

    public int getOffsetBottom() {
        return offsetBottom;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public boolean isDashed() {
        return dashed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(int offsetRight) {
        this.offsetRight = offsetRight;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOffsetBottom(int offsetBottom) {
        this.offsetBottom = offsetBottom;
    }

    public void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

}
