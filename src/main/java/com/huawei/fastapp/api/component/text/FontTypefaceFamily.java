/*
 * Span that replaces the paint's typeface with a given one at draw time, carrying over the old
 * face's weight or style. A null typeface falls back to Typeface.DEFAULT. Only drawing is
 * overridden here, so measuring keeps the TypefaceSpan behaviour.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontTypefaceFamily extends TypefaceSpan {
    private Typeface typeface;


    public FontTypefaceFamily(Typeface typeface){
        super(typeface);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {

            Typeface old = paint.getTypeface();

            if (tf == null){
                tf = Typeface.DEFAULT;
            }

            if (old != null) {

                // A bold old face passes its numeric weight and italic flag through the
                // weight-based create; otherwise only its style bits are copied.
                if(old.isBold()){
                    tf = Typeface.create(tf, old.getWeight(), old.isItalic());
                }else {
                    tf = Typeface.create(tf, old.getStyle());
                }

                // Whenever the old face is italic a -0.25 skew is also set, whether or not the new
                // face is italic.
                if (old.isItalic()) {
                    paint.setTextSkewX(-0.25f);
                }
            }
            paint.setTypeface(tf);
    }
}
