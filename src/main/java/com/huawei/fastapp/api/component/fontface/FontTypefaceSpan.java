/*
 * Span that draws its text with a given Typeface. updateDrawState does not call the UnderlineSpan
 * implementation, so no underline is drawn.
 */
package com.huawei.fastapp.api.component.fontface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class FontTypefaceSpan extends UnderlineSpan {

    private static final int TYPE_ID = 13;

    private Typeface typeface;

    public FontTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * Style bits the old paint typeface had but the new one lacks are imitated. For example, an
     * old BOLD_ITALIC (3) replaced by a NORMAL (0) typeface gives fake 3, which sets fake bold and
     * a -0.25 skew. A null old typeface counts as style 0.
     */
    private static void applyTypeface(Paint paint, Typeface typeface) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }


    /**
     * Returns the same value as TYPE_ID; getSpanTypeId reports it as this span's type.
     */
    public int getTypeId() {
        return 13;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return getTypeId();
    }
}
