/*
 * Reads the flag_enabled_value boolean resource through the context's resources; a null context
 * gives false instead of a lookup.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;

public class ResourceFlagUtils {

    public static boolean isFlagEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.flag_enabled_value);
    }
}
