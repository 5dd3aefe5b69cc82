/*
 * Text span that merges a Typeface style into the paint's current typeface both when text is drawn
 * and when it is measured, so layout and rendering agree. Both callbacks go through applyStyle,
 * which picks a path by platform level. Below Android P the style bits are combined with the old
 * face's bits. From P on, an existing bold weight is kept. Any part of the request the chosen face
 * cannot render is synthesised with fake bold or a -0.25 text skew.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class FontStyleSpan extends StyleSpan {
    private static final String TAG = "FontStyleSpan";

    public FontStyleSpan(int style) {
        super(style);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, getStyle());
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint,  getStyle());
    }

    private static void applyStyle(Paint paint, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            applyStyleLegacy(paint, style);

        } else {
            applyStyleApi28(paint, style);
        }
    }

    private static void applyStyleLegacy(Paint paint, int style) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // A NORMAL request clears the old style except in the bold-italic case, which keeps bold
        // only; any other request is ORed in, e.g. ITALIC (2) on BOLD (1) gives 3.
        if (style == Typeface.NORMAL) {
            if (oldStyle == Typeface.BOLD_ITALIC) {   // 特殊,bi --> b
                style = Typeface.BOLD;
            }
        } else {
            style |= oldStyle;
        }

        Typeface tf;
        if (old == null) {
            tf = Typeface.defaultFromStyle(style);

        } else {
            tf = Typeface.create(old, style);
        }

        // Bits that were asked for but that the created face lacks must be faked; e.g. style 3
        // with a face of style 1 leaves 2, so only the skew is applied.
        int fake = style & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    private static void applyStyleApi28(Paint paint, int style) {
        Typeface old = paint.getTypeface();

        // A bold face is rebuilt with its exact weight, and the italic flag is true only when
        // style is exactly ITALIC.
        if (old != null && old.isBold()) {
            paint.setTypeface(Typeface.create(old, old.getWeight(), style == Typeface.ITALIC));
        } else if (old == null) {
            paint.setTypeface(Typeface.defaultFromStyle(style));
        } else {
            paint.setTypeface(Typeface.create(old, style));
        }

        // If italic was requested but the resulting face has no italic variant, it is slanted by
        // hand.
        if (style == Typeface.ITALIC && !paint.getTypeface().isItalic()) {
            paint.setTextSkewX(-0.25f);
        }
    }
}
