/*
 * Reads attributes from a context's theme. resolveThemeAttribute does the lookup. The typed
 * getters fall back to a default when the value is missing or has the wrong type, and
 * getThemeAttrValueOrThrow throws when the attribute is missing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ThemeEnforcement {

  @Nullable
  public static TypedValue resolveThemeAttribute(@NonNull Context context, @AttrRes int attributeResId) {
    TypedValue tv = new TypedValue();
    // Passing true resolves references to their final value. The result is null when the theme
    // lacks the attribute.
    boolean resolved = context.getTheme().resolveAttribute(attributeResId, tv, true);
    return resolved ? tv : null;
  }

  public static boolean getBooleanThemeAttribute(
      @NonNull Context context, @AttrRes int attributeResId, boolean defaultValue) {
    TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
    // Only a boolean-typed value counts; an integer 1 still returns defaultValue.
    if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
      return typedValue.data != 0;
    }
    return defaultValue;
  }

  public static boolean hasThemeAttribute(
      @NonNull Context context, @AttrRes int attributeResId, @NonNull String callerName) {
    // Throws when the attribute is unset; a resolved data value of 0 gives false.
    return getThemeAttrValueOrThrow(context, attributeResId, callerName) != 0;
  }

  @Px
  public static int getDimensionPixelSizeThemeAttr(
      @NonNull Context context, @AttrRes int attributeResId, @DimenRes int dimenRes) {
    TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
    // A dimension-typed attribute wins; otherwise dimenRes is used. The cast truncates, so 12.7 px
    // becomes 12.
    return (int)
        (typedValue != null && typedValue.type == TypedValue.TYPE_DIMENSION
            ? typedValue.getDimension(context.getResources().getDisplayMetrics())
            : context.getResources().getDimension(dimenRes));
  }

  public static int getIntThemeAttr(
      @NonNull Context context, @AttrRes int attributeResId, int defaultValue) {
    TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
    // Only decimal integers qualify; a hex-typed integer falls back to defaultValue.
    return (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC)
        ? typedValue.data
        : defaultValue;
  }

  @Px
  public static int getDefaultDimensionPixelSize(@NonNull Context context) {
    return getDimensionPixelSizeThemeAttr(context, 1896088979, 1896286257);
  }

  public static int getThemeAttrValueOrThrow(
      @NonNull Context context, @AttrRes int attributeResId, @NonNull String callerName) {
    TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
    if (typedValue == null) {
      throw new IllegalArgumentException(
          String.format(
              "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
              callerName, context.getResources().getResourceName(attributeResId)));
    }
    // Returns the raw data whatever its type, so callers must know how to read it.
    return typedValue.data;
  }

  public static int getViewThemeAttributeValue(@NonNull View view, @AttrRes int attributeResId) {
    // The view's canonical class name is used as the caller in the exception message.
    return getThemeAttrValueOrThrow(view.getContext(), attributeResId, view.getClass().getCanonicalName());
  }
}
