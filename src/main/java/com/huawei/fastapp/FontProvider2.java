/*
 * Offers typeface and font path lookups by family, weight and style, but every method here returns
 * null, so callers must handle a null result.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

public class FontProvider2 {

    public Typeface getTypeface(String fontFam) {
        return null;
    }

    public Typeface getTypefaceWithStyle(String fontFam, String fontWeight, String
            fontStyle) {
        return null;
    }

    public String getFontPath(String family) {
        return null;
    }

    public String getFontPathWithStyle(String fontFam, String fontWeight, String
            fontStyle) {
        return null;
    }
}
