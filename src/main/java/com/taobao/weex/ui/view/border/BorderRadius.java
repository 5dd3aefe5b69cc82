/*
 * Holds one shared border radius and four per-corner radii, each stored as a float paired with a
 * unit code. A value stays NaN with UNIT_INVALID until its setter runs. DrawableUtils.getPath
 * reads these fields: a corner value that is set overrides the shared one, and percent values are
 * scaled by the bounds.
 */
package com.taobao.weex.ui.view.border;

public class BorderRadius {
    /**
     * Integer unit codes stored beside each radius; getUnitByIntValue turns them into text
     * suffixes.
     */
    public static final int UNIT_INVALID = 0;
    public static final int UNIT_PX = 1;
    public static final int UNIT_PERCENT = 2;

    /**
     * NaN until a setter runs, so an unset radius can be told apart from a zero radius.
     */
    private float borderRadius = Float.NaN;
    private int borderRadiusUnit = UNIT_INVALID;

    private float topLeftRadius = Float.NaN;
    private int topLeftRadiusUnit = UNIT_INVALID;
    private float topRightRadius = Float.NaN;
    private int topRightRadiusUnit = UNIT_INVALID;
    private float bottomRightRadius = Float.NaN;
    private int bottomRightRadiusUnit = UNIT_INVALID;
    private float bottomLeftRadius = Float.NaN;
    private int bottomLeftRadiusUnit = UNIT_INVALID;

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getBorderRadiusUnit() {
        return borderRadiusUnit;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public int getBottomLeftRadiusUnit() {
        return bottomLeftRadiusUnit;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public int getBottomRightRadiusUnit() {
        return bottomRightRadiusUnit;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public int getTopLeftRadiusUnit() {
        return topLeftRadiusUnit;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public int getTopRightRadiusUnit() {
        return topRightRadiusUnit;
    }

    /**
     * Maps 1 to "px" and 2 to "%"; any other code, including UNIT_INVALID, yields an empty string.
     */
    public String getUnitByIntValue(int value) {
        String unit = "";
        if (BorderRadius.UNIT_PX == value) {
            unit = "px";
        } else if (BorderRadius.UNIT_PERCENT == value) {
            unit = "%";
        }
        return unit;
    }

    /**
     * Each setter stores the value and unit together and does not check either one.
     */
    public void setBorderRadius(float value, int unit) {
        borderRadius = value;
        borderRadiusUnit = unit;
    }

    public void setBottomLeftRadius(float value, int unit) {
        bottomLeftRadius = value;
        bottomLeftRadiusUnit = unit;
    }

    public void setBottomRightRadius(float value, int unit) {
        bottomRightRadius = value;
        bottomRightRadiusUnit = unit;
    }

    public void setTopLeftRadius(float value, int unit) {
        topLeftRadius = value;
        topLeftRadiusUnit = unit;
    }

    public void setTopRightRadius(float value, int unit) {
        topRightRadius = value;
        topRightRadiusUnit = unit;
    }
}
