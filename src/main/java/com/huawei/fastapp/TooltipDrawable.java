/*
 * Draws a Material tooltip bubble: a shape whose edge carries a triangular arrow, with its text
 * centered inside. createTooltip builds the drawable and then reads style attributes for text,
 * colors, padding, minimum size and edge margin. attachToView records the anchor's screen x and
 * visible window frame and keeps them current through a layout listener. draw uses these to shift
 * the bubble so it stays inside the window, while createArrowEdge shifts the arrow the opposite
 * way to keep it over the anchor. setScaleProgress drives a scale-and-fade animation, and the
 * shape is rebuilt on every bounds change because the arrow offset depends on the bounds.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.shape.MaterialShapeDrawable;

@androidx.annotation.RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public class TooltipDrawable extends MaterialShapeDrawable implements TextPaintMeasurer.Callback2 {
    @androidx.annotation.StyleRes
    public static final int DEFAULT_STYLE = 1896941133;
    @androidx.annotation.AttrRes
    public static final int DEFAULT_STYLE_ATTR = 1896089234;
    @androidx.annotation.Px
    public int minWidth;
    @androidx.annotation.Px
    public int minHeight;
    // Space on each side of the text, counted twice in getIntrinsicWidth.
    @androidx.annotation.Px
    public int horizontalPadding;
    // Arrow size in pixels; draw and createArrowEdge scale it by the square root of 2.
    @androidx.annotation.Px
    public int arrowSize;
    // Gap that calculateHorizontalOffset keeps between the bubble and the window's left or right
    // edge.
    public int edgeMargin;
    // Anchor's screen x, set by updateAnchorPosition.
    public int anchorX;
    // Text alpha factor used in drawText; it is 1 until setScaleProgress changes it.
    public float animProgress;
    public final float pivotX = 0.5f;
    // Vertical scale pivot as a fraction of height; setScaleProgress moves it to 1.2, below the
    // bottom edge.
    public float pivotY = 0.5f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    @androidx.annotation.Nullable
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    @NonNull
    public final TextPaintMeasurer textDrawableHelper = new TextPaintMeasurer(this);
    @NonNull
    public final View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View view,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {
                    // Refreshes the anchor x and window frame on each layout of the anchor; it
                    // does not trigger a redraw itself.
                    TooltipDrawable.this.updateAnchorPosition(view);
                }
            };
    @androidx.annotation.Nullable
    public CharSequence text;
    @NonNull
    public final Context context;
    @NonNull
    public final Rect windowFrame = new Rect();

    public TooltipDrawable(
            @NonNull Context context,
            AttributeSet attrs,
            @androidx.annotation.AttrRes int attrStyle,
            @androidx.annotation.StyleRes int textStyle) {
        super(context, attrs, attrStyle, textStyle);
        animProgress = 1.0f;
        this.context = context;
        // Matching the screen density and centering the alignment lets drawText pass
        // bounds.centerX() as the text x.
        textDrawableHelper.getPaint().density = context.getResources().getDisplayMetrics().density;
        textDrawableHelper.getPaint().setTextAlign(Paint.Align.CENTER);
    }

    // Offset from the baseline to the text's visual middle; ascent is negative, so ascent -30 and
    // descent 8 give -11.
    private float calculateTextBaseline() {
        textDrawableHelper.getPaint().getFontMetrics(fontMetrics);
        return (fontMetrics.descent + fontMetrics.ascent) / 2.0f;
    }

    @NonNull
    public static TooltipDrawable createDefaultTooltip(@NonNull Context context) {
        // Same as createTooltipWithAttributes with no attribute set.
        return createTooltip(context, null, DEFAULT_STYLE_ATTR, DEFAULT_STYLE);
    }

    @NonNull
    public static TooltipDrawable createTooltipWithAttributes(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        return createTooltip(context, attrs, DEFAULT_STYLE_ATTR, DEFAULT_STYLE);
    }

    @NonNull
    public static TooltipDrawable createTooltip(
            @NonNull Context context,
            @androidx.annotation.Nullable AttributeSet attrs,
            @androidx.annotation.AttrRes int attrStyle,
            @androidx.annotation.StyleRes int textStyle) {
        TooltipDrawable tooltip = new TooltipDrawable(context, attrs, attrStyle, textStyle);
        tooltip.loadStyleAttributes(attrs, attrStyle, textStyle);
        return tooltip;
    }

    // Reads the Tooltip styleable by index: 6 text, 0 text appearance, 1 its text color, 7
    // background color, 2 horizontal padding, 4 and 5 minimum width and height, 3 edge margin.
    // arrowSize is set before the shape is rebuilt because createArrowEdge reads it.
    private void loadStyleAttributes(
            @androidx.annotation.Nullable AttributeSet attrs, @androidx.annotation.AttrRes int attrStyle, @androidx.annotation.StyleRes int textStyle) {
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context, attrs, com.alibaba.weex.R.styleable.Tooltip, attrStyle, textStyle);
        arrowSize = context.getResources().getDimensionPixelSize(1896286213);
        setShapeAppearanceModel(getShapeAppearanceModel().v().t(createArrowEdge()).m());
        setText(a.getText(6));
        TextAppearance font = AttrResolver.getTextAppearance(context, a, 0);
        // The text color override needs both a text appearance and a value at index 1.
        if (font != null && a.hasValue(1)) {
            font.setTextColor(AttrResolver.getColorStateList(context, a, 1));
        }
        setTextAppearance(font);
        String str = TooltipDrawable.class.getCanonicalName();
        int backgroundColor = MaterialColorUtils.getColorFromAttr(context, 1896087814, str);
        // Unless index 7 is set, the color passed to o0 comes from
        // MaterialColorUtils.overlayColor, mixing the theme background at alpha 229 (about 90%)
        // with another theme color at alpha 153 (60%).
        o0(ColorStateList.valueOf(a.getColor(
                7,
                MaterialColorUtils.overlayColor(
                        ColorUtils2.setAlphaComponent(
                                MaterialColorUtils.getColorFromAttr(context, android.R.attr.colorBackground, TooltipDrawable.class.getCanonicalName()), 229),
                        ColorUtils2.setAlphaComponent(backgroundColor, 153)))));
        F0(ColorStateList.valueOf(MaterialColorUtils.getColorFromAttr(context, 1896087839, str)));
        horizontalPadding =
                a.getDimensionPixelSize(2, 0);
        minWidth = a.getDimensionPixelSize(4, 0);
        minHeight = a.getDimensionPixelSize(5, 0);
        edgeMargin =
                a.getDimensionPixelSize(3, 0);
        // Recycled after the last read; the array must not be used after this.
        a.recycle();
    }

    // Returns the horizontal shift that keeps the bubble at least edgeMargin inside windowFrame,
    // checking the right edge first. Example: window right 1080, bounds right 200, anchor x 900
    // and margin 20 give -40, a shift of 40 px left; it is 0 when neither edge is crossed.
    public final float calculateHorizontalOffset() {
        if (windowFrame.right - getBounds().right - anchorX - edgeMargin < 0) {
            return (windowFrame.right - getBounds().right - anchorX - edgeMargin);
        } else if (windowFrame.left - getBounds().left - anchorX + edgeMargin > 0) {
            return (windowFrame.left - getBounds().left - anchorX + edgeMargin);
        }
        return 0.0f;
    }

    public final float calculateTextY(@NonNull Rect bounds) {
        // Subtracting the baseline offset centers the glyphs: centerY 50 with an offset of -11
        // gives y 61.
        return bounds.centerY() - calculateTextBaseline();
    }

    // Keeps the arrow inside the bubble while pointing at the anchor.
    public final ShapeEdgeTreatment createArrowEdge() {
        // Example: width 200 and arrowSize 10 limit the offset to (200 - 14.14) / 2, about 92.9,
        // so a bubble shift of -40 moves the arrow 40 px the other way.
        float arrowCornerDistanceFromEdge = -(calculateHorizontalOffset());
        float limitedOffset =
                (float) (getBounds().width() - arrowSize * Math.sqrt(2.0)) / 2.0f;
        float offset = Math.min(Math.max(arrowCornerDistanceFromEdge, -limitedOffset), limitedOffset);
        return new OffsetEdgeTreatment(new TriangleEdgeTreatment(arrowSize), offset);
    }

    // Undoes attachToView; while registered, the listener keeps this drawable reachable from the
    // view.
    public void detachAnchorView(@androidx.annotation.Nullable View view) {
        if (view == null) {
            return;
        }
        view.removeOnLayoutChangeListener(layoutChangeListener);
    }

    public final void drawText(@NonNull Canvas canvas) {
        if (text == null) {
            return;
        }
        Rect bounds = getBounds();
        int y = (int) calculateTextY(bounds);
        // Paint state, font and alpha are refreshed only when a text appearance is set; otherwise
        // the paint keeps its earlier values. Example: animProgress 0.5 gives alpha 127.
        if (textDrawableHelper.getFont() != null) {
            textDrawableHelper.getPaint().drawableState = getState();
            textDrawableHelper.applyFont(context);
            textDrawableHelper.getPaint().setAlpha((int) (animProgress * 255));
        }
        CharSequence charSequence = text;
        canvas.drawText(charSequence, 0, charSequence.length(), bounds.centerX(), y, textDrawableHelper.getPaint());
    }

    @androidx.annotation.Px
    public int getEdgeMargin() {
        return edgeMargin;
    }

    // Callback2 hook; redraws with the font the measurer now holds.
    @Override
    public void onFontUpdated() {
        invalidateSelf();
    }

    @androidx.annotation.Px
    public int getMinHeight() {
        return minHeight;
    }

    @androidx.annotation.Px
    public int getMinWidth() {
        return minWidth;
    }

    @androidx.annotation.Nullable
    public CharSequence getText() {
        return text;
    }

    @androidx.annotation.Nullable
    public TextAppearance getTextAppearance() {
        return textDrawableHelper.getFont();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Scales around the point at pivotX and pivotY of the bounds, then shifts by
        // calculateHorizontalOffset and up by arrowSize*(sqrt 2 - 1), about 4.14 px for size 10.
        // restore undoes both transforms for the caller.
        canvas.save();
        float translationX = calculateHorizontalOffset();
        float translationY = (float) -(arrowSize * Math.sqrt(2.0) - arrowSize);
        canvas.scale(scaleX, scaleY,
                getBounds().left + getBounds().width() * pivotX,
                getBounds().top + getBounds().height() * pivotY);
        canvas.translate(translationX, translationY);
        super.draw(canvas);
        drawText(canvas);
        canvas.restore();
    }

    @androidx.annotation.Px
    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public final float getTextWidth() {
        if (text == null) {
            return 0.0f;
        }
        // Uses the measurer's cached width, which setText marks dirty whenever the text changes.
        return textDrawableHelper.measureWidthCached(text.toString());
    }

    @Override
    public int getIntrinsicHeight() {
        // Uses the text size, not the font metrics, as the content height.
        return (int) Math.max(textDrawableHelper.getPaint().getTextSize(), minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // Example: padding 16 and text width 80 give 112, which wins over a minWidth of 100.
        return (int) Math.max((2 * horizontalPadding) + getTextWidth(), minWidth);
    }

    public void setEdgeMargin(@androidx.annotation.Px int edgeMargin) {
        this.edgeMargin = edgeMargin;
        invalidateSelf();
    }

    public void setMinHeight(@androidx.annotation.Px int minHeight) {
        this.minHeight = minHeight;
        invalidateSelf();
    }

    public void setMinWidth(@androidx.annotation.Px int minWidth) {
        this.minWidth = minWidth;
        invalidateSelf();
    }

    public void attachToView(@androidx.annotation.Nullable View view) {
        if (view == null) {
            return;
        }
        // The position is recorded first so the first draw already has it; the listener then keeps
        // it current.
        updateAnchorPosition(view);
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void setScaleProgress(@androidx.annotation.FloatRange(from = 0.0d, to = 1.0d) float progress) {
        // Both scales follow progress directly, while animProgress, which fades the text in
        // drawText, comes from AnimationInterpolators.lerp over progress.
        pivotY = 1.2f;
        scaleX = progress;
        scaleY = progress;
        animProgress = AnimationInterpolators.lerp(0.0f, 1.0f, 0.19f, 1.0f, progress);
        invalidateSelf();
    }

    public void setText(@androidx.annotation.Nullable CharSequence text) {
        // TextUtils.equals treats two nulls as equal, so unchanged text neither marks the width
        // dirty nor redraws.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            textDrawableHelper.setTextDirty(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(@androidx.annotation.Nullable TextAppearance font) {
        textDrawableHelper.setFont(font, context);
    }

    public void setTextAppearanceResource(@androidx.annotation.StyleRes int id) {
        setTextAppearance(new TextAppearance(context, id));
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bounds feed both the arrow limit and the horizontal offset, so the shape is rebuilt
        // here.
        setShapeAppearanceModel(getShapeAppearanceModel().v().t(createArrowEdge()).m());
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    public void setHorizontalPadding(@androidx.annotation.Px int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidateSelf();
    }

    public void setTextResource(@androidx.annotation.StringRes int id) {
        setText(context.getResources().getString(id));
    }

    public final void updateAnchorPosition(@NonNull View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Only the x coordinate is kept; the vertical position is dropped.
        anchorX = location[0];
        view.getWindowVisibleDisplayFrame(windowFrame);
    }
}
