/*
 * Paints a component's background fill and border onto a canvas, choosing one of two modes on each
 * draw: separate straight strokes per edge when no corner radius is set, or one rounded-rectangle
 * fill and one stroke when any radius is set. Setters store colors, widths, styles and radii in
 * Spacing, SpacingInt and BorderRadius holders, then call invalidateSelf or set a dirty flag. draw
 * reads these values back and resolves per-edge values against an all-edges value kept at index 8.
 * The rounded paths are rebuilt lazily by updatePath only after the bounds, a radius, a width or
 * the shared style changes, and getOutline reuses the same outline path. After each stroke the
 * width, color and corner radii used are copied into a BorderSpace, which callers read through
 * getBorderSpace.
 */
package com.huawei.quickapp.framework.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaConstants;
import com.huawei.fastapp.utils.FloatCalculator;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.dom.flex.SpacingInt;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.Locale;

/**
 * Draw the component border and background.
 */
public class CSSBackgroundDrawable extends Drawable {
    private static final String TAG = "CSSBackgroundDrawable";
    /**
     * Per-edge record of the stroke width, color and corner radii last used when drawing; it is
     * created once in the constructor, and later only its items are updated.
     */
    private BorderSpace mBorderSpace;
    /**
     * Filled rounded-rectangle path over the full bounds, built by updatePath and used for the
     * background in the rounded mode.
     */
    private Path mPath;
    private RectF mTempRectForBorderRadius;
    /**
     * Stroke path shared by both drawing modes: the rectangular mode resets it and draws one edge
     * line at a time, and the rounded mode holds the inset rounded rectangle built by updatePath.
     */
    private Path mPathForBorder;
    /**
     * Path handed to getOutline; it is built from the same outer rectangle and radii as mPath.
     */
    private Path mPathForBorderRadiusOutline;
    private RectF mTempRectForBorderRadiusOutline;
    /**
     * Dirty flag for the rounded paths; bounds, radius, width and shared-style changes set it, and
     * updatePath clears it at its start and returns early while it is false.
     */
    private boolean mNeedUpdatePathForBorderRadius = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.TRANSPARENT;
    /**
     * Drawable alpha in the range 0 to 255, multiplied into every fill and stroke color at draw
     * time.
     */
    private int mAlpha = 255;
    /**
     * When false, both drawing modes skip the background fill but still draw the borders.
     */
    private boolean mNeedPaintBackgourndColor = true;
    /**
     * Border widths by index: the draw code reads 0 to 3 as left, top, right and bottom, and index
     * 8 as the value for all edges.
     */
    private Spacing mBorderWidth;
    private SpacingInt mBorderColor;
    private BorderStyle mBorderStyle;
    /**
     * Per-edge styles; on each draw, initBorderStyle fills any edge style that is still null from
     * mBorderStyle.
     */
    private BorderStyle mBorderStyleLeft;
    private BorderStyle mBorderStyleRight;
    private BorderStyle mBorderStyleTop;
    private BorderStyle mBorderStyleBottom;
    /**
     * Effect last computed for the paint; each updatePathEffect variant overwrites it and installs
     * it on mPaint.
     */
    private PathEffect mPathEffectForBorderStyle;
    /**
     * Corner radii and their units; it stays null until setBorderRadiusCache is first called, and
     * while it is null the drawable is treated as rectangular.
     */
    private BorderRadius mBorderRadiusCache;

    /**
     * Selects the default border color: white when true, black otherwise.
     */
    private boolean isDarkThemeEnabled;

    public CSSBackgroundDrawable(boolean isDarkThemeEnabled) {
        this.isDarkThemeEnabled = isDarkThemeEnabled;
        mBorderSpace=new BorderSpace();
    }

    /**
     * Strokes a vertical line near the right edge of the bounds with the width, color and
     * right-edge style passed in, then records the stroke in mBorderSpace.borderRight. The x
     * offset is half the stroke width but at least 1, so the stroke sits inside the bounds: with
     * bounds left 0 and width 100, a width of 4 puts the line at x = 98 and a width of 1 puts it
     * at x = 99. A width of 0 or less, or a transparent color, draws nothing, and the record then
     * keeps its earlier values.
     */
    private void drawBottomBorder(Canvas canvas, float borderBottomWidth, int borderBottomColor, int top, int left, int width, int height) {
        if (borderBottomWidth > 0 && borderBottomColor != Color.TRANSPARENT) {
            mPaint.setColor(QAResourceUtils.multiplyColorAlpha(borderBottomColor, mAlpha));
            mPaint.setStrokeWidth(borderBottomWidth);
            updatePathEffectRight(borderBottomWidth);
            mPathForBorder.reset();
            float y = FloatCalculator.subtract(left + width,
                    Math.max(FloatCalculator.divide(borderBottomWidth,
                            2), 1));
            mPathForBorder.moveTo(y, top);
            mPathForBorder.lineTo(y, top + height);
            canvas.drawPath(mPathForBorder, mPaint);
            mBorderSpace.borderRight.setStrokeWidth(mPaint.getStrokeWidth());
            mBorderSpace.borderRight.setStrokeColor(mPaint.getColor());
        }
    }

    /**
     * Strokes a horizontal line near the bottom edge, at top + height minus the larger of half the
     * width and 1, using the bottom style's path effect, and records the stroke in
     * mBorderSpace.borderBottom. A zero or negative width, or a transparent color, draws nothing.
     */
    private void drawLeftBorder(Canvas canvas, float borderLeftWidth, int borderLeftColor, int top, int left, int width, int height) {
        if (borderLeftWidth > 0 && borderLeftColor != Color.TRANSPARENT) {
            mPaint.setColor(QAResourceUtils.multiplyColorAlpha(borderLeftColor, mAlpha));
            mPaint.setStrokeWidth(borderLeftWidth);
            updatePathEffectBottom(borderLeftWidth);
            mPathForBorder.reset();
            float y = FloatCalculator.subtract(top + height,
                    Math.max(FloatCalculator.divide(borderLeftWidth,
                            2), 1));
            mPathForBorder.moveTo(left, y);
            mPathForBorder.lineTo(left + width, y);
            canvas.drawPath(mPathForBorder, mPaint);
            mBorderSpace.borderBottom.setStrokeWidth(mPaint.getStrokeWidth());
            mBorderSpace.borderBottom.setStrokeColor(mPaint.getColor());
        }
    }

    /**
     * Rectangular mode: fills the whole bounds with the background color, then strokes each edge
     * separately, so edges can differ in width, color and style. Per-edge widths and colors are
     * first resolved against the all-edges values. Antialiasing is switched off for the edge
     * strokes and back on at the end, because mPaint is shared with the rounded mode.
     */
    private void drawRectangularBackgroundWithBorders(Canvas canvas) {
        int colorWithAlpha = QAResourceUtils.multiplyColorAlpha(mColor, mAlpha);
        // The fill is skipped when it is disabled or when the color's alpha, after combining with
        // mAlpha, is 0.
        if (mNeedPaintBackgourndColor && Color.alpha(colorWithAlpha) != 0) {
            mPaint.setColor(colorWithAlpha);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getBounds(), mPaint);
        }

        Rect bounds = getBounds();
        float borderWidth = getBorderWidth();
        int borderColor = getBorderColor();

        float borderLeftWidth = getBorderWidth(0);
        float borderTopWidth = getBorderWidth(1);
        float borderRightWidth = getBorderWidth(2);
        float borderBottomWidth = getBorderWidth(3);

        int borderLeftColor = getBorderColor(0);
        int borderTopColor = getBorderColor(1);
        int borderRightColor = getBorderColor(2);
        int borderBottomColor = getBorderColor(3);

        // Applies only when an all-edges width is in force: an edge width of 0 takes that width,
        // and an edge color equal to the theme default takes the all-edges color. For example,
        // with an all-edges width of 2, a left width of 0 and a top width of 5, the left edge is
        // drawn at 2 and the top edge at 5.
        if (borderWidth > 0) {
            if (borderLeftWidth == 0) {
                borderLeftWidth = borderWidth;
            }
            if (borderTopWidth == 0) {
                borderTopWidth = borderWidth;
            }
            if (borderRightWidth == 0) {
                borderRightWidth = borderWidth;
            }
            if (borderBottomWidth == 0) {
                borderBottomWidth = borderWidth;
            }

            borderLeftColor = isDefaultBorderColor(borderLeftColor)
                    ? borderColor
                    : borderLeftColor;
            borderTopColor = isDefaultBorderColor(borderTopColor) ? borderColor : borderTopColor;
            borderRightColor = isDefaultBorderColor(borderRightColor)
                    ? borderColor
                    : borderRightColor;
            borderBottomColor = isDefaultBorderColor(borderBottomColor)
                    ? borderColor
                    : borderBottomColor;
        }

        int top = bounds.top;
        int left = bounds.left;
        int height = bounds.height();
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.STROKE);

        // The stroke path is created lazily here because updatePath, the other place that creates
        // it, runs only in the rounded mode and on outline requests.
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }

        // The helpers receive the edges in the order left, top, right, bottom; each one draws the
        // edge it is given, using that edge's width, color and style.
        drawTopBorder(canvas, borderLeftWidth, borderLeftColor, top, left, height);

        int width = bounds.width();
        drawRightBorder(canvas, borderTopWidth, borderTopColor, top, left, width);
        drawBottomBorder(canvas, borderRightWidth, borderRightColor, top, left, width, height);
        drawLeftBorder(canvas, borderBottomWidth, borderBottomColor, top, left, width, height);

        mPaint.setAntiAlias(true);
    }

    /**
     * Strokes a horizontal line near the top edge, at top plus the larger of half the width and 1,
     * using the top style's path effect, and records the stroke in mBorderSpace.borderTop. For top
     * 0 and width 6, the line runs at y = 3.
     */
    private void drawRightBorder(Canvas canvas, float borderTopWidth, int borderTopColor, float top, int left, int width) {
        if (borderTopWidth > 0 && borderTopColor != Color.TRANSPARENT) {
            mPaint.setColor(QAResourceUtils.multiplyColorAlpha(borderTopColor, mAlpha));
            mPaint.setStrokeWidth(borderTopWidth);
            updatePathEffectTop(borderTopWidth);
            mPathForBorder.reset();
            float y = FloatCalculator.sumAll(top,
                    Math.max(FloatCalculator.divide(borderTopWidth,
                            2), 1));
            mPathForBorder.moveTo(left, y);
            mPathForBorder.lineTo(left + width, y);
            canvas.drawPath(mPathForBorder, mPaint);
            mBorderSpace.borderTop.setStrokeWidth(mPaint.getStrokeWidth());
            mBorderSpace.borderTop.setStrokeColor(mPaint.getColor());
        }
    }

    /**
     * Rounded mode: rebuilds the paths if they are dirty, fills mPath with the background color,
     * then strokes mPathForBorder once with the all-edges width and color. Per-edge widths and
     * colors are not read here, so the border is drawn only when getBorderWidth() is positive, and
     * every BorderSpace item then receives the same width and color.
     */
    private void drawRoundedBackgroundWithBorders(Canvas canvas) {
        updatePath();

        if (mNeedPaintBackgourndColor) {
            int colorWithAlpha = QAResourceUtils.multiplyColorAlpha(mColor, mAlpha);
            if (Color.alpha(colorWithAlpha) != 0) {
                mPaint.setColor(colorWithAlpha);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mPath, mPaint);
            }
        }

        float borderWidth = getBorderWidth();
        if (borderWidth > 0) {
            mPaint.setColor(QAResourceUtils.multiplyColorAlpha(getBorderColor(), mAlpha));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
            // The paint still carries the path effect that updateFullPathEffect installed from the
            // shared style, so a dashed or dotted style applies to the whole rounded outline.
            canvas.drawPath(mPathForBorder, mPaint);
            saveBorderItems(mPaint.getStrokeWidth(), mPaint.getColor());
        }
    }

    /**
     * Strokes a vertical line near the left edge, at left plus the larger of half the width and 1,
     * using the left style's path effect, and records the stroke in mBorderSpace.borderLeft. For
     * left 0 and width 3, the line runs at x = 1.5.
     */
    private void drawTopBorder(Canvas canvas, float borderLeftWidth, int borderLeftColor, int top, float left, int height) {
        if (borderLeftWidth > 0 && borderLeftColor != Color.TRANSPARENT) {
            mPaint.setColor(QAResourceUtils.multiplyColorAlpha(borderLeftColor, mAlpha));
            mPaint.setStrokeWidth(borderLeftWidth);
            updatePathEffectLeft(borderLeftWidth);
            mPathForBorder.reset();
            float x = FloatCalculator.sumAll(left, Math.max(FloatCalculator.divide(borderLeftWidth, 2), 1));
            mPathForBorder.moveTo(x, top);
            mPathForBorder.lineTo(x, top + height);
            canvas.drawPath(mPathForBorder, mPaint);
            mBorderSpace.borderLeft.setStrokeWidth(mPaint.getStrokeWidth());
            mBorderSpace.borderLeft.setStrokeColor(mPaint.getColor());
        }
    }

    /**
     * Resolves one color for all edges: index 8 if it is defined; otherwise the shared value of
     * indices 0 to 3 when all four are defined and equal; otherwise the theme default. For
     * example, four red edges give red, while three red edges and one blue edge give the default.
     */
    private int getBorderColor() {
        int color = getDefaultBorderColor();

        if (mBorderColor != null) {
            if (mBorderColor.isDefined(8)) {
                color = mBorderColor.getRaw(8);
            } else if (!hasCheckDefined() || !hasCheckRaw()) {
                // Do nothing
            } else {
                color = mBorderColor.getRaw(0);
            }
        }
        return color;
    }

    /**
     * Resolves one width for all edges: index 8 if it is defined; otherwise the value of indices 0
     * to 3 when index 0 is defined and all four are exactly equal; otherwise 0. Widths 3, 3, 3, 3
     * give 3, and widths 3, 2, 3, 3 give 0.
     */
    private float getBorderWidth() {
        if (mBorderWidth != null) {
            if (!FloatUtil.isUndefined(mBorderWidth.getRaw(8))) {
                return mBorderWidth.getRaw(8);
            } else if (!FloatUtil.isUndefined(mBorderWidth.getRaw(0))
                    && mBorderWidth.getRaw(0) == mBorderWidth.getRaw(1)
                    && mBorderWidth.getRaw(1) == mBorderWidth.getRaw(2)
                    && mBorderWidth.getRaw(2) == mBorderWidth.getRaw(3)) {
                return mBorderWidth.getRaw(0);
            }
        }
        return 0;
    }

    private int getDefaultBorderColor() {
        return isDarkThemeEnabled ? Color.WHITE : Color.BLACK;
    }

    /**
     * True when the shared radius is defined and has unit 2, the unit for which updatePath scales
     * radii by the bounds.
     */
    public static boolean hasCheckBorderRadius(BorderRadius mBorderRadiusCache) {
        if (mBorderRadiusCache == null) {
            return false;
        } else {
            return !FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())
                    && mBorderRadiusCache.getBorderRadiusUnit() == 2;
        }
    }

    /**
     * True when the bottom-left radius is unset and therefore inherits a shared radius of unit 2;
     * updatePath then scales the inherited value by the bounds as well. The three other corner
     * checks below follow the same rule.
     */
    public static boolean hasCheckBottomLeft(BorderRadius mBorderRadiusCache) {
        if (mBorderRadiusCache == null) {
            return false;
        } else {
            return FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                    && hasCheckBorderRadius(mBorderRadiusCache);
        }
    }

    public static boolean hasCheckBottomRight(BorderRadius mBorderRadiusCache) {
        if (mBorderRadiusCache == null) {
            return false;
        } else {
            return FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                    && hasCheckBorderRadius(mBorderRadiusCache);
        }
    }

    public static boolean hasCheckTopLeft(BorderRadius mBorderRadiusCache) {
        if (mBorderRadiusCache == null) {
            return false;
        } else {
            return FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                    && hasCheckBorderRadius(mBorderRadiusCache);
        }
    }

    public static boolean hasCheckTopRight(BorderRadius mBorderRadiusCache) {
        if (mBorderRadiusCache == null) {
            return false;
        } else {
            return FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())
                    && hasCheckBorderRadius(mBorderRadiusCache);
        }
    }

    /**
     * The drawable counts as rounded when any radius, shared or per corner, is defined, and draw
     * then uses the rounded mode.
     */
    private boolean hasRoundedBorders() {
        if (mBorderRadiusCache != null) {
            if (!YogaConstants.isUndefined(mBorderRadiusCache.getBorderRadius())) {
                return true;
            } else {
                return !YogaConstants.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                        || !YogaConstants.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                        || !YogaConstants.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                        || !YogaConstants.isUndefined(mBorderRadiusCache.getTopRightRadius());
            }
        }
        return false;
    }

    /**
     * Gives every edge whose style is still null the shared style; edges already set, whether
     * explicitly or by an earlier call, are left unchanged.
     */
    private void initBorderStyle() {
        if (mBorderStyle != null) {
            if (mBorderStyleRight == null) {
                mBorderStyleRight = mBorderStyle;
            }
            if (mBorderStyleLeft == null) {
                mBorderStyleLeft = mBorderStyle;
            }
            if (mBorderStyleTop == null) {
                mBorderStyleTop = mBorderStyle;
            }
            if (mBorderStyleBottom == null) {
                mBorderStyleBottom = mBorderStyle;
            }
        }
    }

    /**
     * Compares with the theme default, so an edge explicitly set to black in the light theme, or
     * to white in the dark theme, counts as unset and takes the all-edges color.
     */
    private boolean isDefaultBorderColor(int borderColor) {
        return borderColor == getDefaultBorderColor();
    }

    /**
     * Used by the rounded mode, which draws one stroke for all edges, to copy that stroke's width
     * and color into all four records.
     */
    private void saveBorderItems(float strokeWidth, int strokeColor) {
        saveBorderItemsWidth(strokeWidth);
        saveBorderItemsColor(strokeColor);
    }

    private void saveBorderItemsColor(int strokeColor) {
        this.mBorderSpace.borderLeft.setStrokeColor(strokeColor);
        this.mBorderSpace.borderRight.setStrokeColor(strokeColor);
        this.mBorderSpace.borderTop.setStrokeColor(strokeColor);

        this.mBorderSpace.borderBottom.setStrokeColor(strokeColor);
    }

    /**
     * Expects the eight values built by updatePath, x then y for top-left, top-right, bottom-right
     * and bottom-left, and stores them on the top, right, bottom and left records in that order;
     * an array of any other length is ignored.
     */
    private void saveBorderItemsRadius(float[] radii) {
        if(radii.length==8){
            this.mBorderSpace.borderTop.setStrokeRadius(radii[0],radii[1]);
            this.mBorderSpace.borderRight.setStrokeRadius(radii[2],radii[3]);
            this.mBorderSpace.borderBottom.setStrokeRadius(radii[4],radii[5]);
            this.mBorderSpace.borderLeft.setStrokeRadius(radii[6],radii[7]);
        }
    }

    private void saveBorderItemsWidth(float strokeWidth) {
        this.mBorderSpace.borderLeft.setStrokeWidth(strokeWidth);
        this.mBorderSpace.borderRight.setStrokeWidth(strokeWidth);
        this.mBorderSpace.borderTop.setStrokeWidth(strokeWidth);
        this.mBorderSpace.borderBottom.setStrokeWidth(strokeWidth);
    }
    /**
     * Parses the style name case-insensitively into a BorderStyle and invalidates only when the
     * style changes; null clears the edge style, so the shared style applies again on the next
     * draw. An unknown name makes BorderStyle.valueOf throw IllegalArgumentException.
     */
    private void setBorderStyleBottom(String borderStyle) {
        BorderStyle newBorderStyle =
                borderStyle == null
                        ? null
                        : BorderStyle.valueOf(borderStyle.toUpperCase(Locale.US));
        if (mBorderStyleBottom != newBorderStyle) {
            mBorderStyleBottom = newBorderStyle;
            invalidateSelf();
        }
    }

    /**
     * Same as setBorderStyleBottom, for the left edge.
     */
    private void setBorderStyleLeft(String borderStyle) {
        BorderStyle newBorderStyle =
                borderStyle == null
                        ? null
                        : BorderStyle.valueOf(borderStyle.toUpperCase(Locale.US));
        if (mBorderStyleLeft != newBorderStyle) {
            mBorderStyleLeft = newBorderStyle;
            invalidateSelf();
        }
    }

    /**
     * Same as setBorderStyleBottom, for the right edge.
     */
    private void setBorderStyleRight(String borderStyle) {
        BorderStyle newBorderStyle =
                borderStyle == null
                        ? null
                        : BorderStyle.valueOf(borderStyle.toUpperCase(Locale.US));
        if (mBorderStyleRight != newBorderStyle) {
            mBorderStyleRight = newBorderStyle;
            invalidateSelf();
        }
    }

    /**
     * Same as setBorderStyleBottom, for the top edge.
     */
    private void setBorderStyleTop(String borderStyle) {
        BorderStyle newBorderStyle =
                borderStyle == null
                        ? null
                        : BorderStyle.valueOf(borderStyle.toUpperCase(Locale.US));
        if (mBorderStyleTop != newBorderStyle) {
            mBorderStyleTop = newBorderStyle;
            invalidateSelf();
        }
    }

    /**
     * Runs at the start of each draw: installs the shared style's effect on the paint for the
     * rounded stroke, then fills unset edge styles for the rectangular strokes, which install
     * their own effects edge by edge.
     */
    private void updateFullPathEffect() {
        float borderWidth = getBorderWidth();
        updatePathEffect(borderWidth);
        initBorderStyle();
    }

    /**
     * Rebuilds the fill, stroke and outline paths from the bounds and radii when the dirty flag is
     * set. It reads mBorderRadiusCache without a null check, so callers must make sure the cache
     * exists; draw reaches this method only after hasRoundedBorders returns true, and getOutline
     * only when the cache is non-null.
     */
    private void updatePath() {
        if (!mNeedUpdatePathForBorderRadius) {
            return;
        }

        // The flag is cleared first, and any setter that changes the geometry sets it again.
        mNeedUpdatePathForBorderRadius = false;

        // The two outline buffers are allocated together with mPath, so a non-null mPath means
        // they exist too.
        if (mPath == null) {
            mPath = new Path();
            mTempRectForBorderRadius = new RectF();
            mPathForBorderRadiusOutline = new Path();
            mTempRectForBorderRadiusOutline = new RectF();
        }
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }
        mPathForBorder.reset();
        mPath.reset();
        mPathForBorderRadiusOutline.reset();
        mTempRectForBorderRadius.set(getBounds());
        mTempRectForBorderRadiusOutline.set(getBounds());

        // The stroke rectangle is inset by half the border width so the stroke, which is centred
        // on the path, stays inside the bounds: a width of 4 insets each side by 2, so bounds 0,
        // 0, 100, 50 become 2, 2, 98, 48.
        float halfBorderWidth = getBorderWidth() / 2f;
        if (halfBorderWidth > 0) {
            mTempRectForBorderRadius.inset(halfBorderWidth, halfBorderWidth);
        }
        // An undefined shared radius counts as 0, so unset corners are square unless a shared
        // value is given.
        float defaultBorderRadius = 0;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())) {
            defaultBorderRadius = mBorderRadiusCache.getBorderRadius();
        }

        // Percent radii are scaled by width for the x radius and by height for the y radius
        float topLeftRadius =
                FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                        ? defaultBorderRadius
                        : mBorderRadiusCache.getTopLeftRadius();
        float topLeftRadiusY = topLeftRadius;

        // Read as (corner defined and unit 2) or (inherited shared radius of unit 2); in either
        // case the value is a fraction of the bounds. A value of 0.5 on bounds of 200 by 100 gives
        // an x radius of 100 and a y radius of 50.
        if (!FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                && mBorderRadiusCache.getTopLeftRadiusUnit() == 2
                || hasCheckTopLeft(mBorderRadiusCache)) {
            topLeftRadiusY = topLeftRadius * getBounds().height();
            topLeftRadius = topLeftRadius * getBounds().width();
        }

        float topRightRadius =
                FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())
                        ? defaultBorderRadius
                        : mBorderRadiusCache.getTopRightRadius();
        float topRightRadiusY = topRightRadius;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())
                && mBorderRadiusCache.getTopRightRadiusUnit() == 2
                || hasCheckTopRight(mBorderRadiusCache)) {
            topRightRadiusY = topRightRadius * getBounds().height();
            topRightRadius = topRightRadius * getBounds().width();
        }

        float bottomLeftRadius =
                FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                        ? defaultBorderRadius
                        : mBorderRadiusCache.getBottomLeftRadius();
        float bottomLeftRadiusY = bottomLeftRadius;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                && mBorderRadiusCache.getBottomLeftRadiusUnit() == 2
                || hasCheckBottomLeft(mBorderRadiusCache)) {
            bottomLeftRadiusY = bottomLeftRadius * getBounds().height();
            bottomLeftRadius = bottomLeftRadius * getBounds().width();
        }

        // Same resolution as the other corners, written as a default followed by an override.
        float bottomRightRadius = defaultBorderRadius;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())) {
            bottomRightRadius = mBorderRadiusCache.getBottomRightRadius();
        }
        float bottomRightRadiusY = bottomRightRadius;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                && mBorderRadiusCache.getBottomRightRadiusUnit() == 2
                || hasCheckBottomRight(mBorderRadiusCache)) {
            bottomRightRadiusY = bottomRightRadius * getBounds().height();
            bottomRightRadius = bottomRightRadius * getBounds().width();
        }

        // Eight values in the order Path.addRoundRect reads them: x and y radius for top-left,
        // top-right, bottom-right and bottom-left.
        float[] radii =
                new float[]{
                        topLeftRadius,
                        topLeftRadiusY,
                        topRightRadius,
                        topRightRadiusY,
                        bottomRightRadius,
                        bottomRightRadiusY,
                        bottomLeftRadius,
                        bottomLeftRadiusY
                };
        // Stroke radii shrink by half the border width to match the inset rectangle, but a radius
        // that would drop to 0 or below keeps its full value. With a half width of 2, a radius of
        // 10 becomes 8 and a radius of 1 stays 1.
        float[] innerRadii =
                new float[]{
                        topLeftRadius - halfBorderWidth > 0 ? topLeftRadius - halfBorderWidth : topLeftRadius,
                        topLeftRadiusY - halfBorderWidth > 0 ? topLeftRadiusY - halfBorderWidth : topLeftRadiusY,
                        topRightRadius - halfBorderWidth > 0
                                ? topRightRadius - halfBorderWidth
                                : topRightRadius,
                        topRightRadiusY - halfBorderWidth > 0
                                ? topRightRadiusY - halfBorderWidth
                                : topRightRadiusY,
                        bottomRightRadius - halfBorderWidth > 0
                                ? bottomRightRadius - halfBorderWidth
                                : bottomRightRadius,
                        bottomRightRadiusY - halfBorderWidth > 0
                                ? bottomRightRadiusY - halfBorderWidth
                                : bottomRightRadiusY,
                        bottomLeftRadius - halfBorderWidth > 0
                                ? bottomLeftRadius - halfBorderWidth
                                : bottomLeftRadius,
                        bottomLeftRadiusY - halfBorderWidth > 0
                                ? bottomLeftRadiusY - halfBorderWidth
                                : bottomLeftRadiusY
                };

        mPathForBorder.addRoundRect(mTempRectForBorderRadius, innerRadii, Path.Direction.CW);
        // The fill and outline use the bounds without the inset and the full radii, so the
        // background reaches under the outer half of the stroke.
        mPath.addRoundRect(mTempRectForBorderRadiusOutline, radii, Path.Direction.CW);
        mPathForBorderRadiusOutline.addRoundRect(
                mTempRectForBorderRadiusOutline, radii, Path.Direction.CW);
        saveBorderItemsRadius(radii);
    }

    /**
     * Installs the shared style's effect computed for the given width, or no effect when no shared
     * style is set.
     */
    private void updatePathEffect(float borderWidth) {
        PathEffect tPathEffect=null;
        if (mBorderStyle != null) {
            tPathEffect=mBorderStyle.getPathEffect(borderWidth);
        }
        this.mPathEffectForBorderStyle= tPathEffect;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * The four per-edge variants below do the same for one edge's style; a null style installs no
     * effect, which gives a solid line.
     */
    private void updatePathEffectBottom(float borderBottomWidth) {
        PathEffect tPathEffect=null;
        if (mBorderStyleBottom != null) {
            tPathEffect=mBorderStyleBottom.getPathEffect(borderBottomWidth);
        }
        this.mPathEffectForBorderStyle= tPathEffect;
        mPaint.setPathEffect(this.mPathEffectForBorderStyle);
    }

    private void updatePathEffectLeft(float borndLeftWidth) {
        PathEffect tPathEffect=null;
        if (mBorderStyleLeft != null) {
            tPathEffect=mBorderStyleLeft.getPathEffect(borndLeftWidth);
        }
        this.mPathEffectForBorderStyle= tPathEffect;
        mPaint.setPathEffect(this.mPathEffectForBorderStyle);
    }

    private void updatePathEffectRight(float borderRightWidth) {
        PathEffect tPathEffect=null;
        if (mBorderStyleRight != null) {
            tPathEffect=mBorderStyleRight.getPathEffect(borderRightWidth);
        }
        this.mPathEffectForBorderStyle= tPathEffect;
        mPaint.setPathEffect(this.mPathEffectForBorderStyle);
    }

    private void updatePathEffectTop(float borderTopWidth) {
        PathEffect tPathEffect=null;
        if (mBorderStyleTop != null) {
            tPathEffect=mBorderStyleTop.getPathEffect(borderTopWidth);
        }
        this.mPathEffectForBorderStyle= tPathEffect;
        mPaint.setPathEffect(this.mPathEffectForBorderStyle);
    }

    /**
     * Refreshes the paint effects, then picks the mode from hasRoundedBorders on every call, so
     * setting any radius switches this drawable to the single rounded stroke.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        updateFullPathEffect();

        if (!hasRoundedBorders()) {
            // rectangular case
            drawRectangularBackgroundWithBorders(canvas);
        } else {
            // rounded-rect/circular case
            drawRoundedBackgroundWithBorders(canvas);
        }
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    /**
     * Returns the record object itself, which drawing updates in place; its values reflect the
     * last draw.
     */
    public BorderSpace getBorderSpace() {
        return mBorderSpace;
    }

    /**
     * Reports only the shared style, falling back to SOLID's name when none is set; per-edge
     * styles are not considered.
     */
    public String getBorderStyle() {
        BorderStyle borderStyle = mBorderStyle;

        if (borderStyle == null) {
            borderStyle = BorderStyle.SOLID;
        }

        return borderStyle.toString();
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Opacity is derived from the background color combined with mAlpha; borders are not taken
     * into account.
     */
    @Override
    public int getOpacity() {
        return QAResourceUtils.getOpacityFromColor(
                QAResourceUtils.multiplyColorAlpha(mColor, mAlpha));
    }

    /**
     * Without radii the outline is the bounds rectangle; otherwise the paths are brought up to
     * date first, so the outline follows the current bounds and radii.
     */
    @Override
    public void getOutline(Outline outline) {
        if (mBorderRadiusCache == null) {
            outline.setRect(getBounds());
        } else {
            updatePath();
            outline.setConvexPath(mPathForBorderRadiusOutline);
        }
    }

    /**
     * True only when all four edge colors, indices 0 to 3, are defined.
     */
    public boolean hasCheckDefined() {
        return hasCheckLeftTop() && hasCheckRightBottom();
    }

    public boolean hasCheckLeftTop() {
        if (mBorderColor == null) {
            return false;
        } else {
            return mBorderColor.isDefined(0) && mBorderColor.isDefined(1);
        }
    }

    /**
     * Compares the raw values of indices 0 to 3 for exact equality, whether or not they are
     * defined.
     */
    public boolean hasCheckRaw() {
        if (mBorderColor == null) {
            return false;
        } else {
            return mBorderColor.getRaw(0) == mBorderColor.getRaw(1)
                    && mBorderColor.getRaw(1) == mBorderColor.getRaw(2)
                    && mBorderColor.getRaw(2) == mBorderColor.getRaw(3);
        }
    }

    public boolean hasCheckRightBottom() {
        if (mBorderColor == null) {
            return false;
        } else {
            return mBorderColor.isDefined(2) && mBorderColor.isDefined(3);
        }
    }

    /**
     * New bounds change every path rectangle, so the rounded paths are marked for rebuild.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mNeedUpdatePathForBorderRadius = true;
    }

    /**
     * Invalidates only when the value changes.
     */
    @Override
    public void setAlpha(int alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    /**
     * The color holder is created lazily, with the theme default as its fallback. Setting a color
     * that is already defined at that index with the same value does nothing, so repeated
     * identical calls do not cause a redraw.
     */
    public void setBorderColor(int spacingType, int rgb) {
        if (mBorderColor == null) {
            mBorderColor = new SpacingInt(getDefaultBorderColor());
        }

        if (!(mBorderColor.isDefined(spacingType) && mBorderColor.getRaw(spacingType) == rgb)) {
            mBorderColor.set(spacingType, rgb);
            invalidateSelf();
        }
    }

    /**
     * Routes a radius by attribute name to the matching BorderRadius field, and marks the paths
     * dirty only when the value or the unit changes. It does not call invalidateSelf, so the new
     * shape appears at the next draw or outline request. Unknown names are ignored.
     */
    public void setBorderRadiusCache(String attr, float borderRadius, int borderRadiusUnit) {
        if (mBorderRadiusCache == null) {
            mBorderRadiusCache = new BorderRadius();
        }

        switch (attr) {
            case "borderBottomLeftRadius":
                if (!(FloatUtil.floatsEqual(mBorderRadiusCache.getBottomLeftRadius(), borderRadius)
                        && mBorderRadiusCache.getBottomLeftRadiusUnit() == borderRadiusUnit)) {
                    mBorderRadiusCache.setBottomLeftRadius(borderRadius, borderRadiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderBottomRightRadius":
                if (!(FloatUtil.floatsEqual(
                        mBorderRadiusCache.getBottomRightRadius(), borderRadius)
                        && mBorderRadiusCache.getBottomRightRadiusUnit() == borderRadiusUnit)) {
                    mBorderRadiusCache.setBottomRightRadius(borderRadius, borderRadiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderTopLeftRadius":
                if (!(FloatUtil.floatsEqual(mBorderRadiusCache.getTopLeftRadius(), borderRadius)
                        && mBorderRadiusCache.getTopLeftRadiusUnit() == borderRadiusUnit)) {
                    mBorderRadiusCache.setTopLeftRadius(borderRadius, borderRadiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderTopRightRadius":
                if (!(FloatUtil.floatsEqual(mBorderRadiusCache.getTopRightRadius(), borderRadius)
                        && mBorderRadiusCache.getTopRightRadiusUnit() == borderRadiusUnit)) {
                    mBorderRadiusCache.setTopRightRadius(borderRadius, borderRadiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderRadius":
                if (!(FloatUtil.floatsEqual(mBorderRadiusCache.getBorderRadius(), borderRadius)
                        && mBorderRadiusCache.getBorderRadiusUnit() == borderRadiusUnit)) {
                    mBorderRadiusCache.setBorderRadius(borderRadius, borderRadiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            default:
        }
    }

    /**
     * Per-edge names go to the matching setter. The shared borderStyle name also marks the rounded
     * paths dirty and invalidates on change; unknown attribute names are ignored.
     */
    public void setBorderStyle(String attr, String borderStyle) {
        BorderStyle newBorderStyle;
        new StringBuilder().append("setBorderStyle borderStyle =").append(borderStyle).append(" attr =").append(attr);
        switch (attr) {
            case "borderBottomStyle":
                setBorderStyleBottom(borderStyle);
                break;
            case "borderLeftStyle":
                setBorderStyleLeft(borderStyle);
                break;
            case "borderRightStyle":
                setBorderStyleRight(borderStyle);
                break;
            case "borderStyle":
                newBorderStyle =
                        borderStyle == null
                                ? null
                                : BorderStyle.valueOf(borderStyle.toUpperCase(Locale.US));
                if (mBorderStyle != newBorderStyle) {
                    mBorderStyle = newBorderStyle;
                    mNeedUpdatePathForBorderRadius = true;
                    invalidateSelf();
                }
                break;
            case "borderTopStyle":
                setBorderStyleTop(borderStyle);
                break;
            default:
        }
    }

    /**
     * The width holder is created lazily, and calls that leave the stored value unchanged are
     * ignored.
     */
    public void setBorderWidth(int spacingType, float borderWidth) {
        if (mBorderWidth == null) {
            mBorderWidth = new Spacing();
        }

        // A change at index 8 or at indices 0 to 3 marks the rounded path dirty, because
        // updatePath reads the all-edges width, which getBorderWidth() derives from those indices.
        if (!(FloatUtil.floatsEqual(mBorderWidth.getRaw(spacingType), borderWidth))) {
            mBorderWidth.set(spacingType, borderWidth);
            if (spacingType == 8 || spacingType <= 3) {
                mNeedUpdatePathForBorderRadius = true;
            }
            invalidateSelf();
        }
    }

    /**
     * Always invalidates, even when the color is unchanged.
     */
    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    /**
     * Color filters are accepted and ignored.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    public void setNeedPaintBackgroundColor(boolean needPaintBackgourndColor) {
        mNeedPaintBackgourndColor = needPaintBackgourndColor;
        invalidateSelf();
    }

    /**
     * Returns the stored color for that index through SpacingInt.get, or the theme default before
     * any color has been set.
     */
    public int getBorderColor(int spacingType) {
        if (mBorderColor != null) {
            return mBorderColor.get(spacingType);
        } else {
            return getDefaultBorderColor();
        }
    }

    /**
     * Returns 0 before any width has been set.
     */
    public float getBorderWidth(int spacingType) {
        if (mBorderWidth != null) {
            return mBorderWidth.get(spacingType);
        } else {
            return 0;
        }
    }

    /**
     * Four per-edge records filled during drawing; in the rectangular mode only edges that are
     * actually drawn are updated, so an undrawn edge keeps its earlier values.
     */
    public static class BorderSpace{
        public BorderItem borderLeft;
        public BorderItem borderRight;
        public BorderItem borderTop;
        public BorderItem borderBottom;
        public BorderSpace(){
            this.borderLeft=new BorderItem();
            this.borderRight=new BorderItem();
            this.borderTop=new BorderItem();
            this.borderBottom=new BorderItem();
        }
    }

    /**
     * Mutable record of one edge's stroke color, stroke width and corner radius pair.
     */
    public static class BorderItem {
        private int strokeColor;
        private float strokeWidth;
        private float[] strokeRadius;

        public BorderItem(){
            // The radius is an x, y pair that starts at 0, 0 and is overwritten in place by
            // setStrokeRadius.
            this.strokeRadius=new float[]{0.0f,0.0f};
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public float[] getStrokeRadius() {
            return strokeRadius;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }
        public void setStrokeRadius(float x,float y) {
            this.strokeRadius[0] = x;
            this.strokeRadius[1] = y;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    /**
     * Supported border styles; setters match them against upper-cased style names.
     */
    public enum BorderStyle {
        DASHED,
        SOLID,
        DOTTED;

        /**
         * Get the dash path effect for this border style.
         */
        @Nullable
        public PathEffect getPathEffect(float borderWidth) {
            // Dash lengths scale with the stroke width, and each array reads as on, off, on, off.
            switch (this) {
                case DASHED:
                    // Dashes and gaps are three times the width: a width of 2 gives 6 on and 6
                    // off.
                    float dashLenth = borderWidth * 3;
                    return new DashPathEffect(new float[]{dashLenth, dashLenth, dashLenth, dashLenth}, 0);
                case DOTTED:
                    // Dots are as long as the width, but at least 2 for any positive width: a
                    // width of 1 gives 2 on and 2 off, and a width of 4 gives 4 on and 4 off; a
                    // width of 0 is left as 0.
                    if (borderWidth < 2f && borderWidth > 0f) {
                        borderWidth = 2f;
                    }
                    return new DashPathEffect(new float[]{borderWidth, borderWidth, borderWidth, borderWidth}, 0);
                // No effect means a continuous stroke.
                case SOLID:
                default:
                    return null;
            }
        }
    }
}
