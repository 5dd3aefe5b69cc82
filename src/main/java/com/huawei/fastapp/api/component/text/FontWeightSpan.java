/*
 * Text span that applies a font weight to the paint for both drawing and measuring, keeping the
 * paint's current italic state. The constructor's int is stored as the StyleSpan style and read
 * back with getStyle. Below Android P it is treated as Typeface style bits, merged with the old
 * face as in the style span. From P on it is treated as a numeric weight such as 700. Faces that
 * cannot show the result are given fake bold or a -0.25 skew.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class FontWeightSpan extends StyleSpan {
    private static final String TAG = "FontStyleWeightSpan";

    public FontWeightSpan(int weight) {
        super(weight);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyWeight(ds, getStyle());
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyWeight(paint,  getStyle());
    }

    private static void applyWeight(Paint paint, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            applyWeightLegacy(paint, style);

        } else {
            applyWeightApi28(paint, style);
        }
    }

    private static void applyWeightLegacy(Paint paint, int style) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        if (style == Typeface.NORMAL) {
            // Mirror of the style span: a NORMAL request on a bold-italic face drops bold and
            // keeps italic.
            if (oldStyle == Typeface.BOLD_ITALIC) {   // 特殊,bi --> i
                style = Typeface.ITALIC;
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

        int fake = style & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    private static void applyWeightApi28(Paint paint, int weight) {
        Typeface old = paint.getTypeface();

        // The old italic flag is carried into the new face, so a weight change alone never removes
        // italics.
        Typeface tf = Typeface.create(old, weight, old != null && old.isItalic());
        // When the old face was italic but the new face has no italic form, the slant is added
        // with a skew.
        if (old != null && old.isItalic() && !tf.isItalic()) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
