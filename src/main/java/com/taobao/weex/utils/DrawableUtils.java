/*
 * Builds a rounded-rectangle clip Path from border radii, view bounds and border widths.
 * getBorderWidth reduces the widths to one uniform value. getPath insets the bounds by that width
 * and resolves an x and a y radius for each corner. A corner value overrides the shared radius,
 * and percent values are scaled by the bounds' width and height. It then subtracts the width from
 * each radius and adds a clockwise rounded rectangle. The float-array overload wraps its inputs in
 * a px BorderRadius and delegates to the main overload.
 */
package com.taobao.weex.utils;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.fastapp.utils.Logger2;
import com.taobao.weex.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.taobao.weex.ui.view.border.BorderRadius;

public class DrawableUtils {
    private static final String TAG = "DrawableUtils";

    /**
     * Returns raw slot 8 when it is defined. Otherwise it returns slot 0 when slots 0 to 3 are all
     * equal, and 0 in every other case. For example, 2, 2, 2, 2 gives 2, while 2, 2, 3, 2 gives 0
     * and logs "Other cases". A null border gives 0.
     */
    public static float getBorderWidth(Spacing border) {
        float width = 0;
        if (border != null) {
            if (!FloatUtil.isUndefined(border.getRaw(8))) {
                width = border.getRaw(8);
            } else if (!FloatUtil.isUndefined(border.getRaw(0))
                    && border.getRaw(0) == border.getRaw(1)
                    && border.getRaw(1) == border.getRaw(2)
                    && border.getRaw(2) == border.getRaw(3)) {
                width = border.getRaw(0);
            } else {
                Logger2.log(TAG, "Other cases.");
            }
        }
        Logger2.log(TAG, "width =" + width);
        return width;
    }

    /**
     * The component's form: corner radii in px as top-left, top-right, bottom-left, bottom-right
     * (NaN when unset) beside the shared radius. Null when neither is set.
     */
    public static Path getPath(float[] cornerRadii, float radius, Rect bounds, Spacing borderWidth) {
        // No path is built only when there is no corner array and the shared radius is undefined.
        if (cornerRadii == null && FloatUtil.isUndefined(radius)) {
            return null;
        }
        BorderRadius borderRadius = new BorderRadius();
        borderRadius.setBorderRadius(radius, BorderRadius.UNIT_PX);
        // Reads positions 0 to 3 of the array, so it must hold at least four entries; NaN entries
        // stay unset and fall back to the shared radius.
        if (cornerRadii != null) {
            borderRadius.setTopLeftRadius(cornerRadii[0], BorderRadius.UNIT_PX);
            borderRadius.setTopRightRadius(cornerRadii[1], BorderRadius.UNIT_PX);
            borderRadius.setBottomLeftRadius(cornerRadii[2], BorderRadius.UNIT_PX);
            borderRadius.setBottomRightRadius(cornerRadii[3], BorderRadius.UNIT_PX);
        }
        return getPath(borderRadius, bounds, borderWidth);
    }

    public static Path getPath(
            BorderRadius mBorderCornerRadii,
            Rect bounds,
            Spacing borderWidth) {
        Logger2.log(TAG, "mBorderCornerRadii =" + mBorderCornerRadii);
        // A null radius object means there is nothing to clip, and the caller draws unclipped.
        if (mBorderCornerRadii == null) {
            return null;
        } else {
            Path path = new Path();
            RectF rectF = new RectF();
            path.reset();
            rectF.set(bounds);
            float width = getBorderWidth(borderWidth);
            Logger2.log(TAG, "borderWidth =" + width);
            // Only a positive width insets the rectangle. The same width is also subtracted from
            // every radius below, so a radius of 10 with a width of 2 becomes 8.
            if (width > 0) {
                rectF.inset(width, width);
            }
            // x/y radius pairs: top-left, top-right, bottom-right, bottom-left
            float[] radii = new float[8];

            // topLeftRadius becomes the x radius and topLeftRadiusRealValue the y radius; they
            // differ only when a percent value is scaled.
            float topLeftRadius = 0f;
            float topLeftRadiusRealValue = 0f;

            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius())) {
                topLeftRadius = mBorderCornerRadii.getBorderRadius();
                topLeftRadiusRealValue = mBorderCornerRadii.getBorderRadius();
            }
            // A value set on the corner takes precedence over the shared radius read just above.
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getTopLeftRadius())) {
                topLeftRadius = mBorderCornerRadii.getTopLeftRadius();
                topLeftRadiusRealValue = mBorderCornerRadii.getTopLeftRadius();
            }

            // Scales when the corner itself is in percent, or when the corner is unset and the
            // shared radius is in percent. The stored value is multiplied by the original bounds,
            // not the inset rectangle, so 0.5 on 200 by 100 bounds gives x 100 and y 50.
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getTopLeftRadius()) &&
                    mBorderCornerRadii.getTopLeftRadiusUnit() == BorderRadius.UNIT_PERCENT
                    || FloatUtil.isUndefined(mBorderCornerRadii.getTopLeftRadius()) &&
                    !FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius()) &&
                    mBorderCornerRadii.getBorderRadiusUnit() == BorderRadius.UNIT_PERCENT) {
                topLeftRadius = topLeftRadiusRealValue * bounds.width();
                topLeftRadiusRealValue = topLeftRadiusRealValue * bounds.height();
            }

            float topRightRadius = 0f;
            float topRightRadiusRealValue = 0f;
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius())) {
                topRightRadius = mBorderCornerRadii.getBorderRadius();
                topRightRadiusRealValue = mBorderCornerRadii.getBorderRadius();
            }
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getTopRightRadius())) {
                topRightRadius = mBorderCornerRadii.getTopRightRadius();
                topRightRadiusRealValue = mBorderCornerRadii.getTopRightRadius();
            }

            if (!FloatUtil.isUndefined(mBorderCornerRadii.getTopRightRadius()) &&
                    mBorderCornerRadii.getTopRightRadiusUnit() == BorderRadius.UNIT_PERCENT
                    || FloatUtil.isUndefined(mBorderCornerRadii.getTopRightRadius()) &&
                    !FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius()) &&
                    mBorderCornerRadii.getBorderRadiusUnit() == BorderRadius.UNIT_PERCENT) {
                topRightRadius = topRightRadiusRealValue * bounds.width();
                topRightRadiusRealValue = topRightRadiusRealValue * bounds.height();
            }
            // Top corners fill slots 0 to 3 as x/y pairs, each reduced by the border width.
            radii[0] = topLeftRadius - width;
            radii[1] = topLeftRadiusRealValue - width;

            radii[2] = topRightRadius - width;
            radii[3] = topRightRadiusRealValue - width;

            float bottomLeftRadius = 0f;
            float bottomLeftRadiusRealValue = 0f;
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius())) {
                bottomLeftRadius = mBorderCornerRadii.getBorderRadius();
                bottomLeftRadiusRealValue = mBorderCornerRadii.getBorderRadius();
            }
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBottomLeftRadius())) {
                bottomLeftRadius = mBorderCornerRadii.getBottomLeftRadius();
                bottomLeftRadiusRealValue = mBorderCornerRadii.getBottomLeftRadius();
            }

            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBottomLeftRadius()) &&
                    mBorderCornerRadii.getBottomLeftRadiusUnit() == BorderRadius.UNIT_PERCENT
                    || FloatUtil.isUndefined(mBorderCornerRadii.getBottomLeftRadius()) &&
                    !FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius()) &&
                    mBorderCornerRadii.getBorderRadiusUnit() == BorderRadius.UNIT_PERCENT) {
                bottomLeftRadius = bottomLeftRadiusRealValue * bounds.width();
                bottomLeftRadiusRealValue = bottomLeftRadiusRealValue * bounds.height();
            }

            float bottomRightRadius = 0f;
            float bottomRightRadiusRealValue = 0f;
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius())) {
                bottomRightRadius = mBorderCornerRadii.getBorderRadius();
                bottomRightRadiusRealValue = mBorderCornerRadii.getBorderRadius();
            }
            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBottomRightRadius())) {
                bottomRightRadius = mBorderCornerRadii.getBottomRightRadius();
                bottomRightRadiusRealValue = mBorderCornerRadii.getBottomRightRadius();
            }


            if (!FloatUtil.isUndefined(mBorderCornerRadii.getBottomRightRadius()) &&
                    mBorderCornerRadii.getBottomRightRadiusUnit() == BorderRadius.UNIT_PERCENT
                    || FloatUtil.isUndefined(mBorderCornerRadii.getBottomRightRadius()) &&
                    !FloatUtil.isUndefined(mBorderCornerRadii.getBorderRadius()) &&
                    mBorderCornerRadii.getBorderRadiusUnit() == BorderRadius.UNIT_PERCENT) {
                bottomRightRadius = bottomRightRadiusRealValue * bounds.width();
                bottomRightRadiusRealValue = bottomRightRadiusRealValue * bounds.height();
            }

            // Bottom-right fills slots 4 and 5 before bottom-left fills 6 and 7, matching the
            // clockwise corner order that addRoundRect expects.
            radii[4] = bottomRightRadius - width;
            radii[5] = bottomRightRadiusRealValue - width;
            radii[6] = bottomLeftRadius - width;
            radii[7] = bottomLeftRadiusRealValue - width;

            path.addRoundRect(rectF, radii, Path.Direction.CW);
            return path;
        }
    }
}
