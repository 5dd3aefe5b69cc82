/*
 * Reports whether layout runs right-to-left: isRtl compares the result of getLayoutDirection with
 * View.LAYOUT_DIRECTION_RTL, and that direction comes from the context's resources or, without a
 * context, from the default locale.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction (left-to-right or right-to-left) of the app's current configuration.
 */
public final class LayoutDirectionUtils {
    private LayoutDirectionUtils() {
    }

    /**
     * View.LAYOUT_DIRECTION_LTR or View.LAYOUT_DIRECTION_RTL, from the context's configuration.
     */
    public static int getLayoutDirection(Context context) {
        // A null context has no resources to read, so the default locale's script decides the
        // direction.
        if (context == null) {
            return getLayoutDirectionFromLocale(Locale.getDefault());
        }
        return context.getResources().getConfiguration().getLayoutDirection();
    }

    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

    public static boolean isRtl(Context context) {
        return getLayoutDirection(context) == View.LAYOUT_DIRECTION_RTL;
    }
}
