/*
 * Builds a Typeface on API 28 and later by reflectively calling Typeface's
 * createFromFamiliesWithDefault. getCreateFromFamiliesMethod looks that method up, and
 * createTypeface invokes the inherited createFromFamiliesMethod with the inherited
 * fontFamilyClass, passing sans-serif and -1 for both int arguments.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@RequiresApi(28)
public class TypefaceCompatApi28 extends TypefaceCompatApi26 {
    public static final String CREATE_FROM_FAMILIES_METHOD = "createFromFamiliesWithDefault";
    public static final String DEFAULT_FAMILY = "sans-serif";
    public static final int UNSPECIFIED_VALUE = -1;

    @Override
    public Typeface createTypeface(Object familyArray) {
        try {
            // The target method takes an array of families, so one family is wrapped in a
            // one-element array.
            final Object params = Array.newInstance(fontFamilyClass, 1);
            Array.set(params, 0, familyArray);
            return (Typeface) createFromFamiliesMethod.invoke(null, params, DEFAULT_FAMILY,
                    UNSPECIFIED_VALUE, UNSPECIFIED_VALUE);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers never receive a null Typeface
            // from this path.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method getCreateFromFamiliesMethod(Class<?> familyArrayClass)
            throws NoSuchMethodException {
        // getDeclaredMethod needs the exact array type, taken here from the class of a one-element
        // array of familyArrayClass.
        final Class<?> paramType = Array.newInstance(familyArrayClass, 1).getClass();
        final Method createFromFamiliesWithDefault = Typeface.class.getDeclaredMethod(
                CREATE_FROM_FAMILIES_METHOD, paramType, String.class,
                int.class, int.class);
        createFromFamiliesWithDefault.setAccessible(true);
        return createFromFamiliesWithDefault;
    }
}
