/*
 * Sets equal top and bottom padding on a view from a dimension resource chosen by the font scale,
 * and keeps its start and end padding.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

public class LargeFontsUtils {
    public static final float FONT_SCALE_LARGE = 1.75f;
    public static final float FONT_SCALE_XLARGE = 2.0f;
    public static final float FONT_SCALE_XXLARGE = 3.2f;
    public static final String TAG = "LargeFontsUtils";

    public static void applyFontScalePadding(Context context, View view, float fontScale) {
        if (context != null && view != null) {
            // Float.compare returns 0 only for an exact match, so only these three constants
            // change anything. A scale such as 1.3f or 2.5f leaves the padding as it is, and so
            // does a null context or view.
            if (Float.compare(fontScale, FONT_SCALE_LARGE) == 0) {
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(1896285769);
                view.setPadding(view.getPaddingStart(), dimensionPixelSize, view.getPaddingEnd(), dimensionPixelSize);
            } else if (Float.compare(fontScale, FONT_SCALE_XLARGE) == 0) {
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(1896285770);
                view.setPadding(view.getPaddingStart(), dimensionPixelSize, view.getPaddingEnd(), dimensionPixelSize);
            } else if (Float.compare(fontScale, FONT_SCALE_XXLARGE) == 0) {
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(1896285771);
                view.setPadding(view.getPaddingStart(), dimensionPixelSize, view.getPaddingEnd(), dimensionPixelSize);
            }
        }
    }
}
