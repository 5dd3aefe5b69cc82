package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Resolves the resources a skinned view shows: a color as its int value, a drawable as a Drawable.
 * The skin is the app's own resources; null when there is none of that id or name.
 */
public final class SkinResourceUtils {
    private static final String TAG = "SkinResourceUtils";

    private SkinResourceUtils() {
    }

    public static Object getResource(Context context, int resId, String typeName) {
        if (context == null || resId == 0 || typeName == null) {
            return null;
        }
        try {
            switch (typeName) {
                case "color":
                    return ContextCompat.getColor(context, resId);
                case "drawable":
                case "mipmap":
                    return ContextCompat.getDrawable(context, resId);
                default:
                    return null;
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.w(TAG, "no " + typeName + " resource " + resId);
            return null;
        }
    }

    /**
     * The resource named refName of the given type in the app's package, else the one of refId.
     */
    public static Object getResourceByName(Context context, String refName, int refId, String typeName,
        String value) {
        if (context == null) {
            return null;
        }
        int resId = 0;
        if (!TextUtils.isEmpty(refName) && !TextUtils.isEmpty(typeName)) {
            resId = context.getResources().getIdentifier(refName, typeName, context.getPackageName());
        }
        return getResource(context, resId != 0 ? resId : refId, typeName);
    }
}
