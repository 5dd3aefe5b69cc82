/*
 * Copies text styling from Android style resources and attribute sets into a TextLayoutBuilder.
 * applyTextStyleDefault and applyTextStyleAttr both end in applyTextStyleWithAttrs. That method
 * first applies any text appearance the style references, through applyTextAppearance, and then
 * sets its own values on the same builder, so the style's settings are written last and win.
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

import com.alibaba.weex.R;

public class TextStyleHelper {

  /**
   * Fallback text size in pixels, used by applyTextStyleWithAttrs when the style gives no size.
   */
  public static final int DEFAULT_TEXT_SIZE = 15;

  /**
   * applyTextAppearance
   *
   * @param builder builder
   * @param context context
   * @param resId   resId
   */
  public static void applyTextAppearance(TextLayoutBuilder builder, Context context,
      @StyleRes int resId) {

    // Attributes are read by their index within the TextAppearance styleable.
    TypedArray appearance = context
        .obtainStyledAttributes(resId, R.styleable.TextAppearance);
    ColorStateList textColor = appearance.getColorStateList(3);
    int textSize = appearance.getDimensionPixelSize(0, 0);
    int shadow = appearance.getInt(6, 0);
    // The shadow offsets and radius are only read when the shadow value is nonzero; a zero leaves
    // the builder's shadow untouched.
    if (shadow != 0) {
      float shadowDx = appearance.getFloat(7, 0);
      float shadowDy = appearance.getFloat(8, 0);
      float shadowRadius = appearance.getFloat(9, 0);

      builder.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadow);
    }

    int textStyle = appearance.getInt(2, -1);
    // Every value is read before recycling, because the TypedArray must not be used afterwards.
    appearance.recycle();

    // Each setter runs only when its attribute was present, so unset attributes keep the builder's
    // existing values.
    if (textColor != null) {
      builder.setTextColor(textColor);
    }
    if (textSize != 0) {
      builder.setTextSize(textSize);
    }
    if (textStyle != -1) {
      builder.setTypeface(Typeface.defaultFromStyle(textStyle));
    }

  }

  public static void applyTextStyleDefault(TextLayoutBuilder builder, Context context, @StyleRes
      int resId) {
    // Passing 0 as defStyleAttr means no theme attribute is consulted, only resId.
    applyTextStyleAttr(builder, context, 0, resId);
  }

  public static void applyTextStyleAttr(TextLayoutBuilder builder, Context context, @AttrRes int
      defStyleAttr, @StyleRes int resId) {
    applyTextStyleWithAttrs(builder, context, null, defStyleAttr, resId);
  }

  public static void applyTextStyleWithAttrs(TextLayoutBuilder builder, Context context,
      AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int resId) {

    // Attributes are read by their index within the TextStyle styleable.
    TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.TextStyle,
        defStyleAttr, resId);

    int textAppearanceId = appearance.getResourceId(0, -1);
    // The -1 fallback marks an absent reference, so only a real resource id triggers the nested
    // appearance.
    if (textAppearanceId > 0) {
      applyTextAppearance(builder, context, textAppearanceId);
    }

    ColorStateList textColor = appearance.getColorStateList(3);
    int textSize = appearance.getDimensionPixelSize(1,
        DEFAULT_TEXT_SIZE);
    int shadow = appearance.getInt(7, 0);
    float shadowDx = appearance.getFloat(8, 0);
    float shadowDy = appearance.getFloat(9, 0);
    float shadowRadius = appearance.getFloat(10, 0);
    int textStyle = appearance.getInt(2, -1);
    int ellipsize = appearance.getInt(4, 0);
    boolean singleLine = appearance.getBoolean(6,
        false);
    int maxLines = appearance
        .getInt(5, Integer.MAX_VALUE);

    int paddingLeft = appearance.getInt(11, -1);
    int paddingRight = appearance.getInt(12, -1);
    appearance.recycle();

    // These setters run unconditionally, so they replace whatever the appearance set for color,
    // size and shadow; a null textColor is passed through unchanged.
    builder.setTextColor(textColor);
    builder.setTextSize(textSize);
    builder.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadow);
    if (textStyle != -1) {
      builder.setTypeface(Typeface.defaultFromStyle(textStyle));
    } else {
      builder.setTypeface(null);
    }
    // Values 1 to 3 map to TruncateAt START, MIDDLE and END. For example, 3 gives values()[2],
    // which is END, while 0 or anything above 3 yields null.
    final TextUtils.TruncateAt endTruncate = (ellipsize > 0 && ellipsize < 4)
        ? TextUtils.TruncateAt.values()[ellipsize - 1] : null;
    builder.setEllipsize(endTruncate);
    builder.setSingleLine(singleLine);
    builder.setMaxLines(maxLines);
    // Padding is only set when the value is nonnegative, because the -1 default marks it as
    // absent.
    if (paddingLeft > -1) {
      builder.setPaddingLeft(paddingLeft);
    }
    if (paddingRight > -1) {
      builder.setPaddingRight(paddingRight);
    }
  }
}
