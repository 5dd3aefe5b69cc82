/*
 * Holds text style settings and turns them into Android spans that each cover the whole string.
 * Every setter compares the new value with the stored one and records any difference in a changed
 * flag. The flag only turns back to false through setChanged. toSpannable wraps the text, asks
 * buildSpans for one SpanItem per set attribute, and attaches them in reverse of the order they
 * were built.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.text.FontStyleSpan;
import com.huawei.fastapp.api.component.text.FontTypefaceFamily;
import com.huawei.fastapp.api.component.text.FontWeightSpan;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TextStyle {
    /**
     * A null color adds no color span; likewise fontSize or letterSpacing of 0 or below, fontStyle
     * or fontWeight of -1, a null typeface and textDecoration 0 each add no span.
     */
    public Integer color;
    public int fontSize;
    public int fontStyle = -1;
    public int fontWeight = -1;
    public Typeface typeface;
    public int letterSpacing;
    public int textDecoration = 0;
    public boolean changed;

    public Spannable toSpannable(String text) {
        Spannable result;
        if (!TextUtils.isEmpty(text)) {
            result = new SpannableString(text);
            List<SpanItem> spans = buildSpans(result.length());
            // buildSpans lists the color span first and the decoration span last, so after the
            // reverse the decoration span is attached first and the color span last.
            Collections.reverse(spans);
            for (SpanItem item : spans) {
                item.applyTo(result);
            }
        } else {
            // Null or empty text gets an empty Spannable with no spans.
            result = new SpannableString("");
        }
        return result;
    }

    public final List<SpanItem> buildSpans(int textLength) {
        List<SpanItem> items = new LinkedList<>();
        // A negative length returns no spans; toSpannable only passes the length of non-empty
        // text.
        if (textLength < 0) {
            return items;
        }
        if (this.color != null) {
            items.add(new SpanItem(0, textLength, new ForegroundColorSpan(this.color)));
        }
        if (fontSize > 0) {
            items.add(new SpanItem(0, textLength, new AbsoluteSizeSpan(fontSize)));
        }
        if (letterSpacing > 0) {
            items.add(new SpanItem(0, textLength, new FixedLineHeightSpan(letterSpacing)));
        }
        if (fontStyle != -1) {
            items.add(new SpanItem(0, textLength, new FontStyleSpan(fontStyle)));
        }
        if (fontWeight != -1) {
            items.add(new SpanItem(0, textLength, new FontWeightSpan(fontWeight)));
        }
        if (typeface != null) {
            // API 28 (P) and later get a FontTypefaceFamily; earlier releases get a
            // FontTypefaceSpan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                items.add(new SpanItem(0, textLength, new FontTypefaceFamily(typeface)));
            } else {
                items.add(new SpanItem(0, textLength, new FontTypefaceSpan(typeface)));
            }
        }
        // 1 = underline, 2 = line-through
        if (textDecoration == 1) {
            items.add(new SpanItem(0, textLength, new UnderlineSpan()));
        } else if (textDecoration == 2) {
            items.add(new SpanItem(0, textLength, new StrikethroughSpan()));
        }
        return items;
    }

    public void setColor(int color) {
        if (!this.changed) {
            // A null stored color counts as changed even if the new value matches; the unboxing in
            // the comparison runs only when this.color is non-null, because || short-circuits.
            this.changed = this.color == null || color != this.color;
        }
        this.color = color;
    }

    public void setFontSize(int fontSize) {
        if (!this.changed) {
            // E.g. with fontSize 14, setFontSize(14) leaves changed as it was, while
            // setFontSize(16) sets it to true until setChanged(false).
            this.changed = fontSize != this.fontSize;
        }
        this.fontSize = fontSize;
    }

    public void setFontStyle(int fontStyle) {
        if (!this.changed) {
            this.changed = fontStyle != this.fontStyle;
        }
        this.fontStyle = fontStyle;
    }

    public void setFontWeight(int fontWeight) {
        if (!this.changed) {
            this.changed = fontWeight != this.fontWeight;
        }
        this.fontWeight = fontWeight;
    }

    public void setTypeface(Typeface typeface) {
        if (!this.changed) {
            // Typefaces are compared by reference, so an equal but distinct instance still marks
            // the style changed.
            this.changed = typeface != this.typeface;
        }
        this.typeface = typeface;
    }

    public void setLetterSpacing(int letterSpacing) {
        if (!this.changed) {
            this.changed = letterSpacing != this.letterSpacing;
        }
        this.letterSpacing = letterSpacing;
    }

    public void setTextDecoration(int textDecoration) {
        if (!this.changed) {
            this.changed = textDecoration != this.textDecoration;
        }
        this.textDecoration = textDecoration;
    }

    public int getFontStyle(){
        return this.fontStyle;
    }

    public int getFontWeight(){
        return this.fontWeight;
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public int getTextDecoration() {
        return this.textDecoration;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public static class SpanItem {
        /**
         * Character offsets with end exclusive; buildSpans always uses 0 and the text length, so
         * every span covers the whole string.
         */
        public int start;
        public int end;
        public Object span;

        public SpanItem(int start, int end, Object span) {
            this.start = start;
            this.end = end;
            this.span = span;
        }

        public void applyTo(Spannable spannable) {
            // With INCLUSIVE_EXCLUSIVE, text later inserted at the span start is covered, while
            // text inserted at its end is not.
            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
