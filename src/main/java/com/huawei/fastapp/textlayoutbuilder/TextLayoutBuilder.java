package com.huawei.fastapp.textlayoutbuilder;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Builds the StaticLayout that a text component draws, from its text, size, typeface, colour, letter
 * spacing, indents, line limit, ellipsis, alignment and direction. The width is taken as a measure
 * constraint: exactly (j0 with a width above 0, or k0 with 1), at most (k0 with 2: the text's own width if narrower) or
 * unspecified (k0 with 0: the text's own width).
 */
public class TextLayoutBuilder {
    public static final int MEASURE_MODE_UNSPECIFIED = 0;

    public static final int MEASURE_MODE_EXACTLY = 1;

    public static final int MEASURE_MODE_AT_MOST = 2;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private CharSequence text;

    private int width;

    private int measureMode = MEASURE_MODE_UNSPECIFIED;

    private int[] leftIndents;

    private int[] rightIndents;

    private int maxLines = Integer.MAX_VALUE;

    private TextUtils.TruncateAt ellipsize;

    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    private TextDirectionHeuristic textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;

    /** Sets the text. */
    public TextLayoutBuilder a0(CharSequence text) {
        this.text = text;
        return this;
    }

    /** The text. */
    public CharSequence x() {
        return text;
    }

    /** Sets the text size in pixels. */
    public TextLayoutBuilder e0(int size) {
        paint.setTextSize(size);
        return this;
    }

    /** The text size in pixels. */
    public float A() {
        return paint.getTextSize();
    }

    /** Sets an exact width; 0 or less leaves the width to the text. */
    public TextLayoutBuilder j0(int width) {
        return k0(width, width <= 0 ? MEASURE_MODE_UNSPECIFIED : MEASURE_MODE_EXACTLY);
    }

    /** Sets the width and how it bounds the layout (MEASURE_MODE_*). */
    public TextLayoutBuilder k0(int width, int measureMode) {
        this.width = width;
        this.measureMode = measureMode;
        return this;
    }

    /** Sets the left and right indents of the lines (pixels, one entry a line, the last repeats). */
    public TextLayoutBuilder M(int[] leftIndents, int[] rightIndents) {
        this.leftIndents = leftIndents;
        this.rightIndents = rightIndents;
        return this;
    }

    public int[] k() {
        return leftIndents;
    }

    public int[] t() {
        return rightIndents;
    }

    public TextLayoutBuilder i0(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public Typeface D() {
        return paint.getTypeface();
    }

    public TextLayoutBuilder b0(int color) {
        paint.setColor(color);
        return this;
    }

    public int y() {
        return paint.getColor();
    }

    public TextLayoutBuilder S(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public int p() {
        return maxLines;
    }

    /** Sets the letter spacing in ems. */
    public TextLayoutBuilder O(float letterSpacing) {
        paint.setLetterSpacing(letterSpacing);
        return this;
    }

    public float l() {
        return paint.getLetterSpacing();
    }

    public TextLayoutBuilder d0(TextDirectionHeuristic textDirection) {
        this.textDirection = textDirection;
        return this;
    }

    public TextDirectionHeuristic z() {
        return textDirection;
    }

    public TextLayoutBuilder E(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Layout.Alignment b() {
        return alignment;
    }

    public TextLayoutBuilder I(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public TextUtils.TruncateAt f() {
        return ellipsize;
    }

    /** Builds the layout; null without text. */
    public Layout a() {
        if (text == null) {
            return null;
        }
        int layoutWidth = width;
        if (measureMode != MEASURE_MODE_EXACTLY) {
            int desired = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
            layoutWidth = measureMode == MEASURE_MODE_AT_MOST ? Math.min(desired, width) : desired;
        }
        layoutWidth = Math.max(0, layoutWidth);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, layoutWidth)
            .setAlignment(alignment)
            .setTextDirection(textDirection)
            .setMaxLines(maxLines)
            .setIncludePad(true);
        if (ellipsize != null) {
            builder.setEllipsize(ellipsize).setEllipsizedWidth(layoutWidth);
        }
        if (leftIndents != null || rightIndents != null) {
            builder.setIndents(leftIndents, rightIndents);
        }
        return builder.build();
    }
}
