package com.huawei.fastapp;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * Keeps text readable under the system font scale: tells when the scale is large and caps how far a text
 * view's size follows it.
 */
public final class TextViewUtils {
    /** From this font scale on, layouts switch to their large-font form. */
    public static final float LARGE_FONT_SCALE = 1.75f;

    private TextViewUtils() {
    }

    /** Whether the page's text follows the system font scale: see {@link TextSizeUtils#isAutoFontScale}. */
    public static boolean isAutoFontScale(FastSDKInstance instance) {
        return TextSizeUtils.isAutoFontScale(instance);
    }

    public static float getFontScale(Context context) {
        if (context == null) {
            return 1.0f;
        }
        return context.getResources().getConfiguration().fontScale;
    }

    public static boolean isFontScaleAtLeast(Context context, float scale) {
        return getFontScale(context) >= scale;
    }

    public static boolean isFontScaleLarge(Context context) {
        return isFontScaleAtLeast(context, LARGE_FONT_SCALE);
    }

    public static boolean isLargeFont(Context context) {
        return isFontScaleLarge(context);
    }

    /**
     * Caps the text size at maxScale times its unscaled size.
     *
     * @param textSize the size in px, already scaled by the font scale
     */
    public static void limitTextSize(Context context, TextView textView, float textSize, float maxScale) {
        if (textView == null) {
            return;
        }
        float scale = getFontScale(context);
        if (scale > maxScale && scale > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / scale * maxScale);
        }
    }

    public static void limitTextSizeAndSingleLine(Context context, TextView textView, float textSize,
        float maxScale) {
        limitTextSize(context, textView, textSize, maxScale);
        if (textView != null) {
            textView.setSingleLine(true);
        }
    }

    /** The normal size, or the smaller one while the font scale is large. */
    public static void setTextSizeByScale(Context context, TextView textView, float textSize, float minTextSize) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFontScaleLarge(context) ? minTextSize : textSize);
    }
}
