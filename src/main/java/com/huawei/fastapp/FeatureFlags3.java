/*
 * Reads one boolean resource through the context and returns false when the context is null.
 */
package com.huawei.fastapp;

import android.content.Context;

public class FeatureFlags3 {
    public static boolean isBooleanEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getBoolean(1896153096);
    }
}
