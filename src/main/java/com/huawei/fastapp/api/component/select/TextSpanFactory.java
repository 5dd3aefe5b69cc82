/*
 * Turns text style strings for option text into Android character spans. The decoration and font
 * style methods return null when nothing applies, while the font weight method always returns a
 * span.
 */
package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Text Span.
 */
public class TextSpanFactory {

    private static final String logTag = "StatusBarColor";

    /**
     * Create decorationSpan
     *
     * @param textDecoration textDecoration
     * @return CharacterStyle
     */
    public static CharacterStyle createDecorationSpan(String textDecoration) {
        // A null check is needed first because switching on a null String throws
        // NullPointerException.
        if (textDecoration == null) {
            return null;
        }
        CharacterStyle span = null;
        switch (textDecoration) {
            case "underline":
                span = new UnderlineSpan();
                break;
            case "line-through":
                span = new StrikethroughSpan();
                break;
            // "none" and any unknown value leave the span null, so callers must handle a null
            // result.
            case "none":
                break;
            default:
                break;
        }
        return span;
    }

    /**
     * Create fontStyleSpan.
     *
     * @param fontStyle fontStyle
     * @return CharacterStyle
     */
    public static CharacterStyle createFontStyleSpan(String fontStyle) {
        if (fontStyle == null) {
            return null;
        }
        CharacterStyle span = null;
        // Matching is case-sensitive, so "Italic" is logged and gives null.
        if (fontStyle.equals("italic")) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (fontStyle.equals("bold")) {
            span = new StyleSpan(Typeface.BOLD);
        } else {
            FastAppLog.debug(logTag, "Other cases.");
        }
        return span;
    }

    /**
     * Create fontWeightSpan.
     *
     * @param fontWeight fontWeight
     * @return CharacterStyle
     */
    public static CharacterStyle createFontWeightSpan(String fontWeight) {
        // Starting from NORMAL means a null or unmatched weight such as "400" still yields a span.
        CharacterStyle span = new StyleSpan(Typeface.NORMAL);
        if (fontWeight == null) {
            return span;
        }

        // Weights from "500" to "900", "bold" and "bolder" map to BOLD; for example, "600" gives
        // BOLD and "300" stays NORMAL.
        switch (fontWeight) {
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
            case "bold":
            case "bolder":
                span = new StyleSpan(Typeface.BOLD);
                break;
            default:
                break;
        }
        return span;
    }
}
