package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Get string from resource.
 *
 */
public final class ResourceUtils2 {

    /**
     * Every getter below catches Resources.NotFoundException, logs it under this tag and returns a
     * default instead of throwing: null for objects, 0 or false for primitives, and an empty array
     * for arrays.
     */
    public static final String LOG_TAG = "ResUtils";

    /**
     * Offset added before truncating a converted value, so that it is rounded.
     */
    public static final float ROUNDING_OFFSET = 0.5F;

    /**
     * Get quantity string from resource according to id, quantity and formatParams.
     *
     * @param context   The Context.
     * @param resId     id of resource.
     * @param quantity  The number used to get the correct string for the current language's plural rules.
     * @param args      The format params, such as {@code %d}, {@code %f}, {@code %s}.
     * @return Quantity string.
     */
    public static String getQuantityStringFromContext(Context context, int resId, int quantity, Object... args) {
        // Stays null when the id is missing, so callers must check the result before use.
        String value = null;
        try {
            // The plural form is picked from quantity by the locale's rules, but only args are
            // formatted into the text, so to print the number it must also be passed in args.
            value = getResources2(context).getQuantityString(resId, quantity, args);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * Get top context's resource. If the context is empty, then get resource from application context.
     *
     * @param context The Context.
     * @return The Resouces of current context.
     */
    @NonNull
    public static Resources getResources2(Context context) {
        // Both a null context and a context whose getResources() returns null fall back to
        // ContextUtils.getContext(); the NonNull contract then depends on that fallback.
        Resources resources = context == null ? null : context.getResources();
        return resources != null ? resources : ContextUtils.getContext().getResources();
    }

    /**
     * Get string from application context by resource id.
     *
     * @param id The resource id.
     * @return The string value of the resource id.
     */
    @Deprecated
    public static String getString5(int id) {
        try {
            // A null ContextUtils.getContext() yields null instead of throwing, the same result as a
            // missing id.
            return ContextUtils.getContext() == null ? null : ContextUtils.getContext().getString(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            return null;
        }
    }

    /**
     * Get string from application context by resource id.
     *
     * @param id The resource id.
     * @param formatArgs The format parameters.
     * @return The formatted string value of the resource id.
     */
    @Deprecated
    public static String getFormattedString(int id, Object... formatArgs) {
        try {
            // Same null rules as getString5.
            return ContextUtils.getContext() == null ? null : ContextUtils.getContext().getString(id, formatArgs);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            return null;
        }
    }

    /**
     * Get string from current context by resource id.
     *
     * @param context The Context.
     * @param id The resouce id.
     * @return The string value of the resource id.
     */
    public static String getStringFromContext(Context context, int id) {
        String value = null;
        try {
            // Unlike the Resources-based getters, a null context returns null here; it does not
            // fall back to ContextUtils.getContext().
            value = context == null ? null : context.getString(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * Get string from current context by resource id.
     *
     * @param context The Context.
     * @param id The resouce id.
     * @param formatArgs The format parameters.
     * @return The formatted string value of the resource id.
     */
    public static String getFormattedStringFromContext(Context context, int id, Object... formatArgs) {
        String value = null;
        try {
            // Same as getStringFromContext: no fallback for a null context.
            value = context == null ? null : context.getString(id, formatArgs);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * It's deprecated. Use {@link #getStringArrayFromContext(Context, int)} instead.
     */
    @Deprecated
    public static String[] getStringArray3(int id) {
        String[] value = null;
        try {
            if (ContextUtils.getContext() == null) {
                // Arrays are never returned null: a null holder and a missing id both give an
                // empty array, so callers can iterate without a check.
                value = new String[0];
            } else {
                value = ContextUtils.getContext().getResources().getStringArray(id);
            }
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            value = new String[0];
        }
        return value;
    }

    /**
     * Get string array from context by resource id.
     *
     * @param context The Context.
     * @param id The resource id.
     * @return The string array of the resouce id.
     */
    public static String[] getStringArrayFromContext(Context context, int id) {
        String[] value = null;
        try {
            value = getResources2(context).getStringArray(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            // Empty rather than null, matching the deprecated variant.
            value = new String[0];
        }
        return value;
    }

    /**
     * Check the layout direction of current context whether is {@link View#LAYOUT_DIRECTION_RTL} or not.
     *
     * @param context The Context.
     *
     */
    public static boolean isRtl(Context context) {
        // Goes through getResources2, so a null context reads the layout direction of
        // ContextUtils.getContext().
        return (getResources2(context).getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Convert the given value from px to dp.
     *
     * @param px  The value need to convert.
     * @return the converted value.
     *
     */
    @Deprecated
    public static int pxToDp(float px) {
        int value = 0;
        // Returns 0 when ContextUtils.getContext() is null, which cannot be told apart from a real result
        // of 0.
        if (ContextUtils.getContext() != null) {
            float density = ContextUtils.getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds half up for non-negative values, e.g. 100px at
            // density 3.0 is 33.33 + 0.5 → 33, and 101px at density 2.0 is 50.5 + 0.5 → 51.
            // Negative values truncate toward zero, e.g. -1.6 + 0.5 = -1.1 → -1.
            value = (int) ((px / density) + 0.5F);
        }
        return value;
    }

    /**
     * Convert the given value from px to dp based on the density of context.
     *
     * @param context The Context.
     * @param px  The value need to convert.
     * @return the converted value.
     *
     */
    public static int pxToDpFromContext(Context context, float px) {
        int value = 0;
        try {
            float density = getResources2(context).getDisplayMetrics().density;
            // Same rounding as pxToDp; the literal 0.5F equals ROUNDING_OFFSET.
            value = (int) ((px / density) + 0.5F);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * Convert the given value from sp to px.
     *
     * @param sp  The value need to convert.
     * @return the converted value.
     *
     */
    @Deprecated
    public static int spToPx(float sp) {
        int value = 0;
        if (ContextUtils.getContext() != null) {
            float scaledDensity = ContextUtils.getContext().getResources().getDisplayMetrics().scaledDensity;
            // sp uses scaledDensity, which includes the user's font-size setting, so the same sp
            // value can give different px; e.g. 14sp at scaledDensity 3.3 is 46.2 + 0.5 → 46.
            value = (int) ((sp * scaledDensity) + 0.5F);
        }
        return value;
    }

    /**
     * Convert the given value from sp to px based on the scaled density of context.
     *
     * @param context The Context.
     * @param sp  The value need to convert.
     * @return the converted value.
     *
     */
    public static int spToPxFromContext(Context context, float sp) {
        int value = 0;
        try {
            float scaledDensity = getResources2(context).getDisplayMetrics().scaledDensity;
            // Same rounding as spToPx, with a null context falling back through getResources2.
            value = (int) ((sp * scaledDensity) + 0.5F);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * Convert the given value from dp to px according to the density of application context.
     *
     * @param dp  The value need to convert.
     * @return the converted value.
     *
     */
    @Deprecated
    public static int dpToPx(float dp) {
        int value = 0;
        if (ContextUtils.getContext() != null) {
            float density = ContextUtils.getContext().getResources().getDisplayMetrics().density;
            // e.g. 15dp at density 2.75 is 41.25 + 0.5 → 41; the result is 0 when
            // ContextUtils.getContext() is null.
            value = (int) ((dp * density) + 0.5F);
        }
        return value;
    }

    /**
     * Convert the given value from dp to px accroding to the density of context.
     *
     * @param context The Context.
     * @param dp  The value need to convert.
     * @return the converted value.
     *
     */
    public static int dpToPxFromContext(Context context, float dp) {
        int value = 0;
        try {
            float density = getResources2(context).getDisplayMetrics().density;
            // Same rounding as dpToPx, so converting there and back can lose value, e.g. 0.4dp at
            // density 2.75 becomes 1px, which converts back to 0dp.
            value = (int) ((dp * density) + 0.5F);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return value;
    }

    /**
     * It's deprecated. Use {@link #getBooleanFromContext(Context, int)}  instead.
     */
    @Deprecated
    public static boolean getBoolean2(int id) {
        boolean result = false;
        try {
            // false is returned both for a missing id and for a null holder, so it cannot be told
            // apart from a stored false.
            result = ContextUtils.getContext() == null ? false : ContextUtils.getContext().getResources().getBoolean(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get boolean value from context by resource id.
     *
     * @param context The Context.
     * @param id The resource id
     * @return The boolean value of the resource id.
     *
     */
    public static boolean getBooleanFromContext(Context context, int id) {
        boolean result = false;
        try {
            result = getResources2(context).getBoolean(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated. Use {@link #getColorFromContext(Context, int)}  instead.
     */
    @Deprecated
    public static int getColor3(int id) {
        int result = 0;
        try {
            // 0 is also the value of a fully transparent color, so a missing color looks
            // transparent instead of failing.
            result = ContextUtils.getContext() == null ? 0: ContextUtils.getContext().getResources().getColor(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get color value from context according to the resource id.
     *
     * @param context is the Context.
     * @param id can be a single color value, in form 0xAARRGGBB. Int value from getResouces.getColor().
     * @return A single color value in the form 0xAARRGGBB.
     *
     */
    public static int getColorFromContext(Context context, int id) {
        int result = 0;
        try {
            result = getResources2(context).getColor(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated. Use {@link #getColorStateListFromContext(Context, int)} instead.
     */
    @Deprecated
    public static ColorStateList getColorStateList2(int id) {
        ColorStateList result = null;
        try {
            result = ContextUtils.getContext() == null ? null : ContextUtils.getContext().getResources().getColorStateList(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get a color state list according to the resource id.
     *
     * @param context is The Context.
     * @param id:the resouce id.
     * @return A color state list.
     *
     */
    public static ColorStateList getColorStateListFromContext(Context context, int id) {
        ColorStateList result = null;
        try {
            result = getResources2(context).getColorStateList(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get configuration from context.
     *
     * @param context is The Context.
     * @return current device's configuration.
     *
     */
    public static Configuration getConfiguration2(Context context) {
        Configuration result = null;
        try {
            result = getResources2(context).getConfiguration();
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated. Use {@link #getDimensionFromContext(Context, int)} instead.
     */
    @Deprecated
    public static float getDimension2(int id) {
        float result = 0f;
        try {
            // getDimension already applies the density and returns unrounded pixels, e.g. 16dp at
            // density 2.75 gives 44.0.
            result = ContextUtils.getContext() == null ? 0f : ContextUtils.getContext().getResources().getDimension(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the dimension based on the context density.
     *
     * @param context is the Context.
     * @param id is a single dimension.
     * @return A single dimension.
     *
     */
    public static float getDimensionFromContext(Context context, int id) {
        float result = 0f;
        try {
            result = getResources2(context).getDimension(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the dimension based on the context density.
     *
     * @param context The Context.
     * @param id is a single dimension id.
     * @return A single dimension offset.
     *
     */
    public static int getDimensionPixelOffset2(Context context, int id) {
        int result = 0;
        try {
            // getDimensionPixelOffset truncates the pixel value, while getDimensionPixelSize
            // rounds it and turns any non-zero value into at least 1px; e.g. 0.4px gives offset 0
            // but size 1.
            result = getResources2(context).getDimensionPixelOffset(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getDimensionPixelSizeFromContext(Context, int)} instead.
     */
    @Deprecated
    public static int getDimensionPixelSize3(int id) {
        int result = 0;
        try {
            result = ContextUtils.getContext() == null ? 0 : ContextUtils.getContext().getResources().getDimensionPixelSize(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the dimension size based on the context density.
     *
     * @param context The Context.
     * @param id  for a single dimension.
     * @return A single dimension size.
     *
     */
    public static int getDimensionPixelSizeFromContext(Context context, int id) {
        int result = 0;
        try {
            // Rounded, with non-zero dimensions never becoming 0, unlike getDimensionPixelOffset2.
            result = getResources2(context).getDimensionPixelSize(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the display information about the current context.
     *
     * @param context The Context.
     * @return Return the current display information.
     *
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics result = null;
        try {
            result = getResources2(context).getDisplayMetrics();
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getDrawableFromContext(Context, int)} instead.
     */
    @Deprecated
    public static Drawable getDrawable2(int id) {
        Drawable result = null;
        try {
            result = ContextUtils.getContext() == null ? null : ContextUtils.getContext().getResources().getDrawable(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the drawable from context based on the density.
     *
     * @param context The Context.
     * @param id The drawable id.
     * @return Return a drawmable object.
     *
     */
    public static Drawable getDrawableFromContext(Context context, int id) {
        Drawable result = null;
        try {
            result = getResources2(context).getDrawable(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getFloatValueFromContext(Context, int)} instead.
     */
    @Deprecated
    public static float getFloatValue(int id) {
        float result = 0f;
        try {
            if (ContextUtils.getContext() != null) {
                TypedValue outValue = new TypedValue();
                // resolveRefs is true so references are followed to the final value; getFloat
                // reads the data bits as a float and is meaningful only for a float-typed
                // resource.
                ContextUtils.getContext().getResources().getValue(id, outValue, true);
                result = outValue.getFloat();
            }
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the float value according to the resource id.
     *
     * @param context The Context.
     * @param id The float value id.
     * @return Return a float value.
     *
     */
    public static float getFloatValueFromContext(Context context, int id) {
        float result = 0f;
        try {
            TypedValue outValue = new TypedValue();
            getResources2(context).getValue(id, outValue, true);
            result = outValue.getFloat();
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the resource identifier for the given resource name.
     *
     * @param context The Context.
     * @param name The name of the desired resource.
     * @param defType resource type.
     * @param defPackage the default package in which the resource should be found.
     * @return Return a resource identifier.
     *
     */
    public static int getIdentifierFromContext(Context context, String name, String defType, String defPackage) {
        int result = 0;
        try {
            // getIdentifier reports an unknown name by returning 0 rather than throwing, so 0
            // means not found on both paths.
            result = getResources2(context).getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getIdentifierFromContext(Context, String, String, String)} instead.
     */
    @Deprecated
    public static int getIdentifier2(String name, String defType, String defPackage) {
        int result = 0;
        try {
            result = ContextUtils.getContext() == null ? 0 : ContextUtils.getContext().getResources().getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getIntegerFromContext(Context, int)} instead.
     */
    @Deprecated
    public static int getInteger2(int id) {
        int result = 0;
        try {
            result = ContextUtils.getContext() == null ? 0 : ContextUtils.getContext().getResources().getInteger(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * Get the integer value from context based on the resource id.
     *
     * @param context for resource.
     * @param id The integer value id.
     * @return Return integer value.
     *
     */
    public static int getIntegerFromContext(Context context, int id) {
        int result = 0;
        try {
            result = getResources2(context).getInteger(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getIntArrayFromContext(Context, int)}  instead.
     */
    @Deprecated
    public static int[] getIntArray3(int id) {
        int[] result = null;
        try {
            result = ContextUtils.getContext() == null ? new int[0] : ContextUtils.getContext().getResources().getIntArray(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            result = new int[0];
        }
        return result;
    }

    /**
     * Get the int array from context by resouce id.
     *
     * @param context for resource.
     * @param id resource id.
     * @return int array.
     *
     */
    public static int[] getIntArrayFromContext(Context context, int id) {
        int[] result = null;
        try {
            result = getResources2(context).getIntArray(id);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
            result = new int[0];
        }
        return result;
    }

    /**
     * It's deprecated.
     * Use {@link #getQuantityStringFromContext(Context, int, int, Object...) } instead.
     */
    @Deprecated
    public static String getQuantityString2(int id, int quantity, Object... formatArgs) {
        String result = null;
        try {
            // Same plural rule as getQuantityStringFromContext: quantity picks the form,
            // formatArgs supply the printed values.
            result = ContextUtils.getContext() == null ? null : ContextUtils.getContext().getResources().getQuantityString(id, quantity, formatArgs);
        } catch (Resources.NotFoundException ex) {
            Logger3.t(LOG_TAG, ex);
        }
        return result;
    }
}
