/*
 * Reads text styling from Android style resources and theme attributes into a TextLayoutBuilder.
 * applyTextAppearance is additive: it changes only the builder values that the appearance actually
 * defines. applyTextStyleByRes and applyTextStyleByAttr both end in applyTextStyleFull. That
 * method first applies any referenced text appearance and then sets colour, size, shadow,
 * typeface, ellipsize, single-line and max lines again, using its own defaults where the style
 * gives nothing. Each TypedArray is read into locals and recycled before any builder call.
 */
package com.huawei.fastapp.textlayoutbuilder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;

public class TextStyleApplier {
    /**
     * Same value as the pixel size that applyTextStyleFull falls back to when the style sets no
     * size.
     */
    public static final int DEFAULT_SIZE = 15;

    /**
     * Only values the appearance defines override the builder: colour when non-null, size when
     * non-zero, typeface when the index is not -1, and shadow when its style is non-zero.
     */
    public static void applyTextAppearance(TextLayoutBuilder builder, Context context, @StyleRes int textAppearance) {
        TypedArray a = context.obtainStyledAttributes(textAppearance, com.alibaba.weex.R.styleable.TextAppearance);
        ColorStateList textColor = a.getColorStateList(3);
        int textSize = a.getDimensionPixelSize(0, 0);
        int shadowStyle = a.getInt(6, 0);
        if (shadowStyle != 0) {
            float dx = a.getFloat(7, 0.0f);
            float dy = a.getFloat(8, 0.0f);
            builder.setShadowLayer(a.getFloat(9, 0.0f), dx, dy, shadowStyle);
        }
        int typefaceIndex = a.getInt(2, -1);
        // Recycling here is safe because every value still needed below has already been copied
        // into a local.
        a.recycle();
        if (textColor != null) {
            builder.setTextColor(textColor);
        }
        if (textSize != 0) {
            builder.setTextSize(textSize);
        }
        if (typefaceIndex != -1) {
            builder.setTypeface(Typeface.defaultFromStyle(typefaceIndex));
        }
    }

    public static void applyTextStyleByRes(TextLayoutBuilder builder, Context context, @StyleRes int textStyle) {
        // Passing 0 as defStyleAttr means no theme attribute is looked up, so only the given style
        // resource supplies values.
        applyTextStyleByAttr(builder, context, 0, textStyle);
    }

    public static void applyTextStyleByAttr(TextLayoutBuilder builder, Context context, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // With a null AttributeSet, values can come only from the theme attribute and the default
        // style resource.
        applyTextStyleFull(builder, context, null, defStyleAttr, defStyleRes);
    }

    public static void applyTextStyleFull(TextLayoutBuilder builder, Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.alibaba.weex.R.styleable.TextStyle, defStyleAttr, defStyleRes);
        // Resource ids are positive, so the -1 default together with the check below means that no
        // appearance was referenced.
        int textAppearance = a.getResourceId(0, -1);
        if (textAppearance > 0) {
            applyTextAppearance(builder, context, textAppearance);
        }
        ColorStateList colorStateList = a.getColorStateList(3);
        // If the style sets no size, 15 px is used, and it is always passed to the builder.
        int textSize = a.getDimensionPixelSize(1, 15);
        int shadowStyle = a.getInt(7, 0);
        float dx = a.getFloat(8, 0.0f);
        float dy = a.getFloat(9, 0.0f);
        float shadowRadius = a.getFloat(10, 0.0f);
        int typefaceIndex = a.getInt(2, -1);
        int ellipsizeIndex = a.getInt(4, 0);
        boolean singleLine = a.getBoolean(6, false);
        // Integer.MAX_VALUE stands for no line limit when the style sets none.
        int maxLines = a.getInt(5, Integer.MAX_VALUE);
        // A -1 default acts as a sentinel, so the two checks at the end leave the builder's own
        // break strategy and hyphenation untouched.
        int breakStrategy = a.getInt(11, -1);
        int hyphenationFrequency = a.getInt(12, -1);
        a.recycle();
        // These setters run after the appearance was applied, so for colour, size, shadow and
        // typeface this style or its defaults win; colour may be null here.
        builder.setTextColor(colorStateList);
        builder.setTextSize(textSize);
        builder.setShadowLayer(shadowRadius, dx, dy, shadowStyle);
        if (typefaceIndex != -1) {
            builder.setTypeface(Typeface.defaultFromStyle(typefaceIndex));
        } else {
            builder.setTypeface(null);
        }
        // Indexes 1 to 3 map to TruncateAt.values()[index - 1], so 1 gives START, 2 gives MIDDLE
        // and 3 gives END; 0 or 4 and above clear ellipsizing.
        if (ellipsizeIndex <= 0 || ellipsizeIndex >= 4) {
            builder.setEllipsize(null);
        } else {
            builder.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex - 1]);
        }
        builder.setSingleLine(singleLine);
        builder.setMaxLines(maxLines);
        if (breakStrategy > -1) {
            builder.setBreakStrategy(breakStrategy);
        }
        if (hyphenationFrequency > -1) {
            builder.setHyphenationFrequency(hyphenationFrequency);
        }
    }
}
