package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Utility classes for implementing themes
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ThemeUtils2 {

    public static final String TAG = "ThemeUtils";

    /**
     * One TypedValue per thread, handed out again by getThemeTypedValue. A caller must read it
     * before the next call on the same thread, which may overwrite it.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    public static final int[] DISABLED_STATE_SET = new int[] {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = new int[] {android.R.attr.state_focused};
    public static final int[] ACTIVATED_STATE_SET = new int[] {android.R.attr.state_activated};
    public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = new int[] {android.R.attr.state_checked};
    public static final int[] SELECTED_STATE_SET = new int[] {android.R.attr.state_selected};
    public static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = new int[] {
            -android.R.attr.state_pressed, -android.R.attr.state_focused
    };
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * A shared scratch array. getThemeAttrColor and getThemeColorStateList write the attribute
     * into its single slot just before each lookup.
     */
    public static final int[] TMP_ARRAY = new int[1];

    /**
     * 检查视图是否意外应用于没有AppCompat主题的上下文中
     *
     * @param view the view being checked.
     * @param context the expected theme context.
     */
    public static void checkAppCompatTheme(@NonNull View view, @NonNull Context context) {
        // The presence of windowActionBar is taken as the sign of an AppCompat theme. A missing
        // value only logs an error and never throws.
        TypedArray a = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            if (!a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e(TAG, "View " + view.getClass() + " is an AppCompat widget that can only be"
                        + " used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if the check
            // throws.
            a.recycle();
        }
    }

    /**
     * Builds a two-entry list for the disabled state first and the default state last. The first
     * matching entry wins and the empty set matches every state, so reordering would hide the
     * disabled entry.
     */
    @NonNull
    public static ColorStateList createDisabledColorStateList(int baseColor, int disabledAlpha) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        // Disabled state
        states[i] = DISABLED_STATE_SET;
        colors[i] = ColorUtils2.withAlpha(baseColor, disabledAlpha);
        i++;

        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = baseColor;
        i++;

        return new ColorStateList(states, colors);
    }

    /**
     * 解析基于主题的e的颜色它的默认禁用alpha无论主题是否改变
     *
     * @param context {@link Context} used to resolve the color
     * @param attr the theme attr to be used to get the color
     * @return a themed color
     */
    public static int resolveDisabledThemeColor(@NonNull final Context context,
            final int attr) {
        // A stateful theme list supplies its own disabled color. Otherwise the plain color's alpha
        // is scaled by the theme's disabledAlpha.
        final ColorStateList baseColor = getThemeColorStateList(context, attr);
        if (baseColor != null && baseColor.isStateful()) {
            // 基于baseColor禁用状态构造颜色
            return baseColor.getColorForState(DISABLED_STATE_SET, baseColor.getDefaultColor());
        } else {
            // 如果baseColor为null或为非状态，则使用混合的baseColor
            final TypedValue tv = getThemeTypedValue();
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            return modulateThemeColorAlpha(context, attr, tv.getFloat());
        }
    }

    /**
     * 解析基于主题的颜色
     *
     * @param context {@link Context} used to resolve the color
     * @param attr the theme attr to be resolved
     * @return a themed color or 0 if not found
     */
    public static int getThemeAttrColor(@NonNull Context context, int attr) {
        TMP_ARRAY[0] = attr;
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, null, TMP_ARRAY);
        try {
            // Gives 0 when the attribute does not resolve to a color.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * 解析基于主题的颜色并按比例调整其alpha
     *
     * @param context {@link Context} used to resolve the color
     * @param attr the theme attr to be resolved
     * @param alphaMod the factor applied to the color's alpha
     * @return the themed color with the scaled alpha
     */
    public static int modulateThemeColorAlpha(@NonNull Context context, int attr, float alphaMod) {
        int baseColor = getThemeAttrColor(context, attr);
        // Example: base alpha 255 with alphaMod 0.5 gives round(127.5) = 128.
        return ColorUtils2.withAlpha(baseColor, Math.round(Color.alpha(baseColor) * alphaMod));
    }

    @Nullable
    public static ColorStateList getThemeColorStateList(@NonNull Context context, int attr) {
        TMP_ARRAY[0] = attr;
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, null, TMP_ARRAY);
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Created lazily, once per thread, and then reused.
     */
    public static TypedValue getThemeTypedValue() {
        TypedValue typedValue = TYPED_VALUE_CACHE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TYPED_VALUE_CACHE.set(typedValue);
        }
        return typedValue;
    }
}
