/*
 * Paints a view background in CSS style: a fill color, border widths, colors and dash styles, and
 * either one shared radius or four per-corner radii. Setters store values in Spacing/SpacingInt
 * slots, the radius fields and BorderStyle enums, then call invalidateSelf. Changes to bounds,
 * radii, the all-edges width or the shared style also raise a dirty flag, so updatePath rebuilds
 * the cached round-rect paths lazily on the next use. draw first refreshes the paint's dash effect
 * and copies the shared style into unset edge styles. It then picks either the rounded branch,
 * which fills and strokes the cached paths, or the rectangular branch, which fills the bounds and
 * strokes each edge as its own straight line. getOutline reuses the cached outline path, and one
 * Paint is shared by every step, so each step sets the color and style it needs before drawing.
 */
package com.taobao.weex.ui.view;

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
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaConstants;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.FloatCalculator;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.dom.flex.SpacingInt;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Arrays;
import java.util.Locale;

public class CSSBackgroundDrawable extends Drawable {

    private static final String TAG = "CSSBackgroundDrawable";
    /**
     * Single paint reused by every fill and stroke; created anti-aliased in the constructor, and
     * the rectangular branch turns anti-aliasing off only while its edges are stroked.
     */
    private final Paint mPaint;
    private int mColor = Color.TRANSPARENT;
    /**
     * Opacity from 0 to 255 that is combined with the fill color and every border color through
     * WXResourceUtils.multiplyColorAlpha before drawing.
     */
    private int mAlpha = 255;
    /**
     * Per-edge border colors indexed 0 left, 1 top, 2 right, 3 bottom, with slot 8 read as the
     * value for all edges; created on the first setBorderColor call from Color.BLACK.
     */
    private SpacingInt mBorderColor;
    /**
     * Border widths with the same indexing as the colors, slot 8 being the all-edges width; null
     * until the first setBorderWidth call.
     */
    private Spacing mBorderWidth;
    /**
     * Shared style from the borderStyle attribute; initBorderStyle copies it into any per-edge
     * style that is still null.
     */
    private BorderStyle mBorderStyle;
    private BorderStyle mBorderStyleLeft;
    private BorderStyle mBorderStyleRight;
    private BorderStyle mBorderStyleTop;
    private BorderStyle mBorderStyleBottom;
    /**
     * Null until the first per-corner setRadius call; any entry still NaN falls back to
     * mBorderRadius when paths are built.
     */
    private float[] mBorderCornerRadii;
    /**
     * Radius for all corners; NaN means unset and counts as 0 when paths are built.
     */
    private float mBorderRadius = Float.NaN;
    /**
     * Fill path: a round rect on the full bounds with the full corner radii.
     */
    private Path mPath;
    /**
     * Stroke path for the rounded border, also reused as a scratch path for each straight edge in
     * the rectangular branch, which resets it before every edge.
     */
    private Path mPathForBorder;
    /**
     * Outline path to be used in case of API 21+
     */
    private Path mPathForBorderRadiusOutline;
    private PathEffect mPathEffectForBorderStyle;
    /**
     * Dirty flag for the cached paths; set by bounds, radius, all-edges width and shared-style
     * changes, and cleared by updatePath.
     */
    private boolean mNeedUpdatePathForBorderRadius = false;
    private RectF mTempRectForBorderRadius;
    /**
     * Like {@link #mTempRectForBorderRadius} but its {@code inset} is always {@code 0} and is used
     * for {@link android.view.ViewOutlineProvider}
     */
    private RectF mTempRectForBorderRadiusOutline;

    /**
     * When false, only borders are painted and the fill is skipped in both branches.
     */
    private boolean mNeedPaintBackgourndColor = true;

    /**
     * Rebuilds the three cached paths only when dirty. The stroke rect is inset by half the
     * all-edges width and its radii shrink by the same half, so a full-width stroke centered on it
     * stays inside the bounds: bounds 100x50 with width 4 and radius 10 give a rect from 2,2 to
     * 98,48 with radius 8, and the stroke covers 0 to 4 on each side.
     */
    private void updatePath() {
        if (!mNeedUpdatePathForBorderRadius) {
            return;
        }
        mNeedUpdatePathForBorderRadius = false;

        // The rects and the outline path are allocated together with mPath, so a non-null mPath
        // means all of them exist.
        if (mPath == null) {
            mPath = new Path();
            mTempRectForBorderRadius = new RectF();

            mPathForBorderRadiusOutline = new Path();
            mTempRectForBorderRadiusOutline = new RectF();
        }
        // Checked separately because the rectangular branch may already have created this path.
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }

        mPathForBorder.reset();
        mPath.reset();
        mPathForBorderRadiusOutline.reset();

        mTempRectForBorderRadius.set(getBounds());
        mTempRectForBorderRadiusOutline.set(getBounds());

        final float fullBorderWidth = getBorderWidth();
        final float borderWidth = fullBorderWidth / 2f;
        // With no border width, the stroke rect stays equal to the bounds.
        if (borderWidth > 0) {
            mTempRectForBorderRadius.inset(borderWidth, borderWidth);
        }
        // Each corner takes its own radius when set, else the shared one, else 0; e.g. shared 8
        // with only corner 2 set to 12 gives 8, 8, 12, 8 for top-left, top-right, bottom-left,
        // bottom-right.
        final float borderRadius = !FloatUtil.isUndefined(mBorderRadius) ? mBorderRadius : 0f;
        final float topLeftRadius = mBorderCornerRadii != null && !FloatUtil.isUndefined(mBorderCornerRadii[0]) ?
                mBorderCornerRadii[0] : borderRadius;
        final float topRightRadius = mBorderCornerRadii != null && !FloatUtil.isUndefined(mBorderCornerRadii[1]) ?
                mBorderCornerRadii[1] : borderRadius;
        final float bottomLeftRadius = mBorderCornerRadii != null && !FloatUtil.isUndefined(mBorderCornerRadii[2]) ?
                mBorderCornerRadii[2] : borderRadius;
        final float bottomRightRadius = mBorderCornerRadii != null && !FloatUtil.isUndefined(mBorderCornerRadii[3]) ?
                mBorderCornerRadii[3] : borderRadius;

        // Path.addRoundRect takes x,y radius pairs clockwise from top-left, so bottom-right (index
        // 3) is placed before bottom-left (index 2) here.
        float[] radii = new float[]{
                topLeftRadius,
                topLeftRadius,
                topRightRadius,
                topRightRadius,
                bottomRightRadius,
                bottomRightRadius,
                bottomLeftRadius,
                bottomLeftRadius};
        // Stroke radii shrink by half the width so the stroked curve stays concentric with the
        // outer curve of the fill.
        float[] radiiForBorder =
                new float[]{
                        topLeftRadius - borderWidth,
                        topLeftRadius - borderWidth,
                        topRightRadius - borderWidth,
                        topRightRadius - borderWidth,
                        bottomRightRadius - borderWidth,
                        bottomRightRadius -
                                borderWidth,
                        bottomLeftRadius - borderWidth,
                        bottomLeftRadius - borderWidth};

        mPathForBorder.addRoundRect(mTempRectForBorderRadius, radiiForBorder, Path.Direction.CW);
        // Fill and outline use the uninset bounds so the background reaches the edges under the
        // border.
        mPath.addRoundRect(mTempRectForBorderRadiusOutline, radii, Path.Direction.CW);
        mPathForBorderRadiusOutline.addRoundRect(
                mTempRectForBorderRadiusOutline,
                radii,
                Path.Direction.CW);
    }

    /**
     * Toggles the fill only; borders are still drawn. Triggers a redraw.
     */
    public void setNeedPaintBackgroundColor(boolean need) {
        mNeedPaintBackgourndColor = need;
        invalidateSelf();
    }

    /**
     * Sets the paint's dash effect from the shared style; a null style or SOLID clears it.
     */
    private void updatePathEffect(float width) {
        mPathEffectForBorderStyle =
                mBorderStyle != null ?
                        mBorderStyle.getPathEffect(width) :
                        null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Each per-edge variant does the same with its own edge's style and writes into the same
     * field, so the field only holds the last effect applied.
     */
    private void updatePathEffectLeft(float width) {
        mPathEffectForBorderStyle =
                mBorderStyleLeft != null ?
                        mBorderStyleLeft.getPathEffect(width) :
                        null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    private void updatePathEffectRight(float width) {
        mPathEffectForBorderStyle =
                mBorderStyleRight != null ?
                        mBorderStyleRight.getPathEffect(width) :
                        null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    private void updatePathEffectTop(float width) {
        mPathEffectForBorderStyle =
                mBorderStyleTop != null ?
                        mBorderStyleTop.getPathEffect(width) :
                        null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    private void updatePathEffectBottom(float width) {
        mPathEffectForBorderStyle =
                mBorderStyleBottom != null ?
                        mBorderStyleBottom.getPathEffect(width) :
                        null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Fills mPath, then strokes mPathForBorder once at the all-edges width in one color; per-edge
     * widths and colors are not consulted here, only what getBorderWidth() and getBorderColor()
     * resolve plus the dash effect left on the paint by draw.
     */
    private void drawRoundedBackgroundWithBorders(Canvas canvas) {
        // Must run first so both paths match the current bounds and radii.
        updatePath();
        if (mNeedPaintBackgourndColor) {
            int useColor = WXResourceUtils.multiplyColorAlpha(mColor, mAlpha);
            // A fully transparent result skips the fill call.
            if (Color.alpha(useColor) != 0) {
                mPaint.setColor(useColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mPath, mPaint);
            }
        }
        final float fullBorderWidth = getBorderWidth();
        // The resolved width is 0 when edges differ or no width is set, and then no stroke is
        // drawn.
        if (fullBorderWidth > 0) {
            int useColor = WXResourceUtils.multiplyColorAlpha(getBorderColor(), mAlpha);
            mPaint.setColor(useColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(fullBorderWidth);
            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Order matters: the paint effect comes from the shared style at the full width, then null
     * edge styles inherit the shared style for the rectangular branch.
     */
    private void updateFullPathEffect() {
        updatePathEffect(getBorderWidth());
        initBorderStyle();
    }

    /**
     * Fills the bounds, then strokes up to four straight edge lines, each with its own width,
     * color and dash style.
     */
    private void drawRectangularBackgroundWithBorders(Canvas canvas) {

        int useColor = WXResourceUtils.multiplyColorAlpha(mColor, mAlpha);
        if (mNeedPaintBackgourndColor && Color.alpha(useColor) != 0) {
            mPaint.setColor(useColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getBounds(), mPaint);
        }

        final Rect bounds = getBounds();

        float fullBorderWidth = getBorderWidth();
        int fullBorderColor = getBorderColor();
        float borderLeftWidth = getBorderWidth(0);
        float borderTopWidth = getBorderWidth(1);
        float borderRightWidth = getBorderWidth(2);
        float borderBottomWidth = getBorderWidth(3);
        int borderLeftColor = getBorderColor(0);
        int borderTopColor = getBorderColor(1);
        int borderRightColor = getBorderColor(2);
        int borderBottomColor = getBorderColor(3);

        // When an all-edges width exists, a per-edge width of 0 or a color equal to Color.BLACK is
        // taken as unset and replaced by the all-edges value, so an edge whose width reads 0 is
        // drawn at the all-edges width.
        if (fullBorderWidth > 0) {
            borderLeftWidth = (borderLeftWidth == 0.0f) ? fullBorderWidth : borderLeftWidth;
            borderTopWidth = (borderTopWidth == 0.0f) ? fullBorderWidth : borderTopWidth;
            borderRightWidth = (borderRightWidth == 0.0f) ? fullBorderWidth : borderRightWidth;
            borderBottomWidth = (borderBottomWidth == 0.0f) ? fullBorderWidth : borderBottomWidth;

            borderLeftColor = (borderLeftColor == Color.BLACK) ? fullBorderColor : borderLeftColor;
            borderTopColor = (borderTopColor == Color.BLACK) ? fullBorderColor : borderTopColor;
            borderRightColor = (borderRightColor == Color.BLACK) ? fullBorderColor : borderRightColor;
            borderBottomColor = (borderBottomColor == Color.BLACK) ? fullBorderColor : borderBottomColor;
        }

        final int boundsTop = bounds.top;
        final int boundsLeft = bounds.left;
        final int boundsWidth = bounds.width();
        final int boundsHeight = bounds.height();
        // Anti-aliasing is off while the straight edges are stroked and turned back on afterwards,
        // because the same paint serves the anti-aliased rounded branch.
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.STROKE);
        // Created lazily here too, since updatePath may never have run when no radius is set.
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }
        // Each draw method strokes the edge given by the index it is passed (0 left, 1 top, 2 right, 3 bottom)
        drawTopBorder(canvas, borderLeftWidth, borderLeftColor, boundsTop, boundsLeft, boundsHeight);
        drawRightBorder(canvas, borderTopWidth, borderTopColor, boundsTop, boundsLeft, boundsWidth);
        drawBottomBorder(canvas, borderRightWidth, borderRightColor, boundsTop, boundsLeft, boundsWidth, boundsHeight);
        drawLeftBorder(canvas, borderBottomWidth, borderBottomColor, boundsTop, boundsLeft, boundsWidth, boundsHeight);
        mPaint.setAntiAlias(true);

    }

    /**
     * Strokes a horizontal line across the full width at the bottom of the bounds, with the bottom
     * style's dash effect. The line sits max(width/2, 1) above the bottom so the stroke stays
     * inside: top 0, height 50 and width 4 put it at y 48, covering 46 to 50.
     */
    private void drawLeftBorder(Canvas canvas, float borderLeftWidth, int borderLeftColor, int top, int left, int width, int height) {
        // Zero width or a transparent color skips the edge entirely.
        if (borderLeftWidth > 0 && borderLeftColor != Color.TRANSPARENT) {
            mPaint.setColor(WXResourceUtils.multiplyColorAlpha(borderLeftColor, mAlpha));
            mPaint.setStrokeWidth(borderLeftWidth);
            updatePathEffectBottom(borderLeftWidth);
            mPathForBorder.reset();
            // The floor of 1 keeps thin lines off the boundary: width 1 gives an offset of 1, not
            // 0.5.
            float border = Math.max(FloatCalculator.divide(borderLeftWidth, 2f), 1f);
            float newTop = FloatCalculator.subtract(top + height, border);
            mPathForBorder.moveTo(left, newTop);
            mPathForBorder.lineTo(left + width, newTop);

            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes a vertical line over the full height near the right of the bounds, moved inward by
     * max(width/2, 1), with the right style's dash effect.
     */
    private void drawBottomBorder(Canvas canvas, float borderBottomWidth, int borderBottomColor, int top, int left, int width, int height) {
        if (borderBottomWidth > 0 && borderBottomColor != Color.TRANSPARENT) {
            mPaint.setColor(WXResourceUtils.multiplyColorAlpha(borderBottomColor, mAlpha));
            mPaint.setStrokeWidth(borderBottomWidth);
            updatePathEffectRight(borderBottomWidth);
            mPathForBorder.reset();
            float border = Math.max(FloatCalculator.divide(borderBottomWidth, 2f), 1f);
            float newLeft = FloatCalculator.subtract(left + width, border);
            mPathForBorder.moveTo(newLeft, top);
            mPathForBorder.lineTo(newLeft, top + height);
            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes a horizontal line over the full width near the top of the bounds, moved down by
     * max(width/2, 1), with the top style's dash effect; top 0 and width 6 put the line at y 3.
     */
    private void drawRightBorder(Canvas canvas, float borderRightWidth, int borderRightColor, float top, int left, int width) {
        if (borderRightWidth > 0 && borderRightColor != Color.TRANSPARENT) {
            mPaint.setColor(WXResourceUtils.multiplyColorAlpha(borderRightColor, mAlpha));
            mPaint.setStrokeWidth(borderRightWidth);
            updatePathEffectTop(borderRightWidth);
            mPathForBorder.reset();
            float border = Math.max(FloatCalculator.divide(borderRightWidth, 2f), 1f);
            float newTop = FloatCalculator.sumAll(top, border);
            mPathForBorder.moveTo(left, newTop);
            mPathForBorder.lineTo(left + width, newTop);

            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes a vertical line over the full height near the left of the bounds, moved right by
     * max(width/2, 1), with the left style's dash effect.
     */
    private void drawTopBorder(Canvas canvas, float borderTopWidth, int borderTopColor, int top, float left, int height) {
        if (borderTopWidth > 0 && borderTopColor != Color.TRANSPARENT) {
            mPaint.setColor(WXResourceUtils.multiplyColorAlpha(borderTopColor, mAlpha));
            mPaint.setStrokeWidth(borderTopWidth);
            updatePathEffectLeft(borderTopWidth);
            mPathForBorder.reset();
            float border = Math.max(FloatCalculator.divide(borderTopWidth, 2f), 1f);
            float newLeft = FloatCalculator.sumAll(left, border);
            mPathForBorder.moveTo(newLeft, top);
            mPathForBorder.lineTo(newLeft, top + height);
            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Don't use {@link #getBorderWidth(int)} here because this only applies to border rectangle, that is
     * it only make sense if all border widths are same or just edge case
     *
     * @return the border width possibly defined in style for all edge
     */
    private float getBorderWidth() {
        // Slot 8 wins when defined; otherwise the four edge slots must be defined and exactly
        // equal, e.g. 2, 2, 2, 2 gives 2 while 2, 2, 3, 2 falls through to 0.
        if (mBorderWidth != null) {
            if (!FloatUtil.isUndefined(mBorderWidth.getRaw(8))) {
                return mBorderWidth.getRaw(8);
            } else if (!FloatUtil.isUndefined(mBorderWidth.getRaw(0))
                    && mBorderWidth.getRaw(0) == mBorderWidth.getRaw(1)
                    && mBorderWidth.getRaw(1) == mBorderWidth.getRaw(2)
                    && mBorderWidth.getRaw(2) == mBorderWidth.getRaw(3)) {
                return mBorderWidth.getRaw(0);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
        return 0f;
    }

    /**
     * Same resolution as the width, with a raw 0 treated as unset instead of NaN, so a transparent
     * color is never chosen here; mixed or missing colors resolve to Color.BLACK.
     */
    private int getBorderColor() {
        if (mBorderColor != null) {
            if (mBorderColor.getRaw(8) != 0) {
                return mBorderColor.getRaw(8);
            } else if (mBorderColor.getRaw(0) != 0
                    && mBorderColor.getRaw(0) == mBorderColor.getRaw(1)
                    && mBorderColor.getRaw(1) == mBorderColor.getRaw(2)
                    && mBorderColor.getRaw(2) == mBorderColor.getRaw(3)) {
                return mBorderColor.getRaw(0);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
        return Color.BLACK;
    }

    /**
     * Refreshes dash effects and inherited edge styles before choosing a branch, so both branches
     * see the current styles.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        updateFullPathEffect();
        if (!hasRoundedBorders()) {
            drawRectangularBackgroundWithBorders(canvas);
        } else {
            drawRoundedBackgroundWithBorders(canvas);
        }
    }

    /**
     * True when the shared radius or any corner radius is defined and positive; NaN and 0 both
     * count as square.
     */
    private boolean hasRoundedBorders() {
        if (!YogaConstants.isUndefined(mBorderRadius) && mBorderRadius > 0) {
            return true;
        }
        if (mBorderCornerRadii != null) {
            for (float c : mBorderCornerRadii) {
                if (!YogaConstants.isUndefined(c) && c > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    /**
     * Returns Color.BLACK when no color was ever set.
     */
    public int getBorderColor(int spacingType) {
        return mBorderColor != null ? (int) mBorderColor.get(spacingType) : Color.BLACK;
    }

    /**
     * Reports the shared style name only, SOLID when none is set; per-edge styles are not
     * reflected.
     */
    public String getBorderStyle() {
        BorderStyle style = mBorderStyle != null ? mBorderStyle : BorderStyle.SOLID;
        return style.toString();
    }

    /**
     * Returns 0 when no width was ever set.
     */
    public float getBorderWidth(int spacingType) {
        return mBorderWidth != null ? mBorderWidth.get(spacingType) : 0;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Opacity comes from the fill color combined with the drawable alpha; border colors are not
     * considered.
     */
    @Override
    public int getOpacity() {
        int concatAlpha =WXResourceUtils.multiplyColorAlpha(mColor, mAlpha);
        return WXResourceUtils.getOpacityFromColor(concatAlpha);
    }

    /**
     * Before Lollipop the default outline is used. Otherwise a positive shared radius or any
     * corner array, even one holding only NaN, gives the rounded path; with only NaN corners and
     * no shared radius that path is a plain rectangle because every radius falls back to 0.
     */
    @Override
    public void getOutline(Outline outline) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.getOutline(outline);
            return;
        }
        if (!YogaConstants.isUndefined(mBorderRadius) && mBorderRadius > 0 || mBorderCornerRadii != null) {
            // Brings the outline path up to date with the current bounds and radii before handing
            // it over.
            updatePath();
            outline.setConvexPath(mPathForBorderRadiusOutline);
        } else {
            outline.setRect(getBounds());
        }
    }

    /**
     * A size change makes all cached round-rect paths stale.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mNeedUpdatePathForBorderRadius = true;
    }

    /**
     * An equal alpha is ignored, so no redraw is requested.
     */
    @Override
    public void setAlpha(int alpha) {
        if (alpha != mAlpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    /**
     * Lazily creates the color spacing; an unchanged raw value skips the redraw, and color changes
     * never mark the paths dirty.
     */
    public void setBorderColor(int position, int borderColor) {
        if (mBorderColor == null) {
            mBorderColor = new SpacingInt(Color.BLACK);
        }
        if (mBorderColor.getRaw(position) != borderColor) {
            mBorderColor.set(position, borderColor);
            invalidateSelf();
        }
    }

    /**
     * Only the shared style marks the paths dirty; edge styles go to their own setters. Names are
     * upper-cased with Locale.US and looked up with BorderStyle.valueOf, which throws
     * IllegalArgumentException for names other than solid, dashed or dotted; unknown positions are
     * ignored.
     */
    public void setBorderStyle(String position, String style) {
        FastAppLog.debug(TAG, "setBorderStyle borderStyle =" + style + " attr =" + position);
        switch (position) {
            case "borderStyle":
                BorderStyle borderStyle =
                        style == null ?
                                null :
                                BorderStyle.valueOf(
                                        style.toUpperCase(Locale.US));
                if (mBorderStyle != borderStyle) {
                    mBorderStyle = borderStyle;
                    mNeedUpdatePathForBorderRadius = true;
                    invalidateSelf();
                }
                break;
            case "borderRightStyle":
                setBorderStyleRight(style);
                break;
            case "borderTopStyle":
                setBorderStyleTop(style);
                break;
            case "borderBottomStyle":
                setBorderStyleBottom(style);
                break;
            case "borderLeftStyle":
                setBorderStyleLeft(style);
                break;
        }
    }

    /**
     * Each edge setter parses like the shared style and redraws only on change; null clears the
     * edge so the next draw can refill it from the shared style.
     */
    private void setBorderStyleLeft(String style) {
        BorderStyle borderStyle =
                style == null ?
                        null :
                        BorderStyle.valueOf(
                                style.toUpperCase(Locale.US));
        if (mBorderStyleLeft != borderStyle) {
            mBorderStyleLeft = borderStyle;
            invalidateSelf();
        }
    }

    private void setBorderStyleBottom(String style) {
        BorderStyle borderStyle =
                style == null ?
                        null :
                        BorderStyle.valueOf(
                                style.toUpperCase(Locale.US));
        if (mBorderStyleBottom != borderStyle) {
            mBorderStyleBottom = borderStyle;
            invalidateSelf();
        }
    }

    private void setBorderStyleTop(String style) {
        BorderStyle borderStyle =
                style == null ?
                        null :
                        BorderStyle.valueOf(
                                style.toUpperCase(Locale.US));
        if (mBorderStyleTop != borderStyle) {
            mBorderStyleTop = borderStyle;
            invalidateSelf();
        }
    }

    private void setBorderStyleRight(String style) {
        BorderStyle borderStyle =
                style == null ?
                        null :
                        BorderStyle.valueOf(
                                style.toUpperCase(Locale.US));
        if (mBorderStyleRight != borderStyle) {
            mBorderStyleRight = borderStyle;
            invalidateSelf();
        }
    }

    /**
     * Fills only null edges, so a copied value stays after the shared style later changes, until
     * that edge is set explicitly.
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
     * Lazily creates the width spacing and ignores a value equal to the stored raw one; only a
     * change to slot 8 sets the path dirty flag.
     */
    public void setBorderWidth(int position, float width) {
        if (mBorderWidth == null) {
            mBorderWidth = new Spacing();
        }
        if (!FloatUtil.floatsEqual(mBorderWidth.getRaw(position), width)) {
            mBorderWidth.set(position, width);
            if (position == 8) {
                mNeedUpdatePathForBorderRadius = true;
            }
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Sets the background color. {@link Color#TRANSPARENT} for no background.
     */
    public void setColor(int color) {
        // Redraws even when the color is unchanged.
        mColor = color;
        invalidateSelf();
    }

    /**
     * Specify the border radius of the corner specified by {@code position}.
     *
     * @param position 0->top-left; 1->top-right; 2->bottom-left; 3->bottom-right
     * @param radius   corner radius measured in pixel
     */
    public void setRadius(int position, float radius) {
        // Allocated on first use and filled with NaN so untouched corners fall back to the shared
        // radius; a position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (mBorderCornerRadii == null) {
            mBorderCornerRadii = new float[4];
            Arrays.fill(mBorderCornerRadii, Float.NaN);
        }

        if (!FloatUtil.floatsEqual(mBorderCornerRadii[position], radius)) {
            mBorderCornerRadii[position] = radius;
            mNeedUpdatePathForBorderRadius = true;
            invalidateSelf();
        }
    }

    /**
     * Set the same border radius for all four corners.
     */
    public void setRadius(float radius) {
        // Setting NaN here leaves corners at 0 unless per-corner radii are set.
        if (!FloatUtil.floatsEqual(mBorderRadius, radius)) {
            mBorderRadius = radius;
            mNeedUpdatePathForBorderRadius = true;
            invalidateSelf();
        }
    }

    /**
     * Border styles, each turning a stroke width into a dash path effect or none.
     */
    private enum BorderStyle {
        SOLID,
        DASHED,
        DOTTED;

        @Nullable
        public PathEffect getPathEffect(float borderWidth) {
            switch (this) {
                case SOLID:
                    return null;

                case DASHED: {
                    // Dash and gap are both three times the width: width 2 draws 6 on, 6 off.
                    float pathEffectLength = borderWidth * 3;
                    return new DashPathEffect(
                            new float[]{
                                    pathEffectLength,
                                    pathEffectLength,
                                    pathEffectLength,
                                    pathEffectLength,
                            },
                            0);
                }

                case DOTTED:
                    // Dot length equals the width, raised to 2 for widths between 0 and 2: width 1
                    // draws 2 on, 2 off, width 4 draws 4 on, 4 off, and 0 stays 0.
                    float pathEffectLength = borderWidth < 2 && borderWidth > 0 ? 2 : borderWidth;
                    return new DashPathEffect(
                            new float[]{
                                    pathEffectLength,
                                    pathEffectLength,
                                    pathEffectLength,
                                    pathEffectLength,
                            },
                            0);

                default:
                    return null;
            }
        }
    }

    /**
     * The paint starts anti-aliased; all other state starts unset.
     */
    public CSSBackgroundDrawable() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
