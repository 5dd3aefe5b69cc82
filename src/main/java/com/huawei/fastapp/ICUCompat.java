/*
 * Finds a locale's script after adding its likely subtags, using android.icu ULocale on API 24 and
 * later. Below API 24 it uses an addLikelySubtags method of libcore.icu.ICU that the static
 * initializer looks up by reflection. If that lookup fails, class initialization fails with
 * IllegalStateException. On older APIs getScript falls back to the locale's own script when the
 * reflective call throws an access or invocation error. Api24Impl and Api21Impl keep the
 * version-specific calls in separate nested classes marked DoNotInline.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class ICUCompat {

    private static final String TAG = "ICUCompat";

    /**
     * Assigned only by the static block below API N; it stays null on newer APIs, where getScript
     * does not use it.
     */
    private static Method addLikelySubtagsMethod;
    private static Method addLikelySubtagsStringMethod;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Class<?> clazz = Class.forName("libcore.icu.ICU");
                addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags",
                        Locale.class);
            } catch (Exception e) {
                // Any lookup failure is rethrown, so a failed lookup makes the class unusable
                // rather than leaving the method null.
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressLint("BanUncheckedReflection")
    private static String addLikelySubtags(Locale locale) {
        String localeStr = locale.toString();
        try {
            if (addLikelySubtagsMethod != null) {
                return (String) addLikelySubtagsMethod.invoke(null, localeStr);
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        } catch (InvocationTargetException tr) {
            Log.w(TAG, tr);
        }
        return localeStr;
    }

    @SuppressLint("BanUncheckedReflection")
    private static String addLikelySubtagsString(String localeStr) {
        try {
            if (addLikelySubtagsStringMethod != null) {
                return (String) addLikelySubtagsStringMethod.invoke(null, localeStr);
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        } catch (InvocationTargetException tr) {
            Log.w(TAG, tr);
        }
        return null;
    }

    /**
     * Returns a locale's script after adding its likely subtags.
     *
     * @param locale The locale to get the script for.
     * @return The script of the locale.
     */
    @Nullable
    public static String getScript(@NonNull Locale locale) {
        // The locale is converted to ULocale, expanded with likely subtags, and its script read;
        // for example zh_CN expands to zh_Hans_CN and yields "Hans".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Api24Impl.getScript(Api24Impl.addLikelySubtags(Api24Impl.toULocale(locale)));
        } else {
            try {
                // The reflective result is cast to Locale and its script is read through
                // Api21Impl.
                final Locale newLocale = (Locale) addLikelySubtagsMethod.invoke(null, locale);
                return Api21Impl.getScript(newLocale);
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            }
            // Reached only after a logged reflection failure; the script of the unexpanded locale
            // is returned, which may be empty.
            return Api21Impl.getScript(locale);
        }
    }

    @RequiresApi(24)
    static class Api24Impl {
        @DoNotInline
        static ULocale toULocale(final Locale locale) {
            return ULocale.forLocale(locale);
        }

        @DoNotInline
        static ULocale addLikelySubtags(final Object uLocale) {
            return ULocale.addLikelySubtags((ULocale) uLocale);
        }

        @DoNotInline
        static String getScript(final Object uLocale) {
            return ((ULocale) uLocale).getScript();
        }
    }

    @RequiresApi(21)
    static class Api21Impl {
        @DoNotInline
        static String getScript(final Locale locale) {
            return locale.getScript();
        }
    }
}
