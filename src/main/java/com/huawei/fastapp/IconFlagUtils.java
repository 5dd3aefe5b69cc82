package com.huawei.fastapp;

import android.content.Context;

/**
 * Corner flags on app icons are drawn for the top-left corner; in right-to-left layouts the corner
 * is mirrored, so the flag image is turned a quarter (as AbsoluteRtlImageView does).
 */
public final class IconFlagUtils {

    private IconFlagUtils() {
    }

    public static boolean needRotate(Context context) {
        return LayoutDirectionUtils.isRtl(context);
    }
}
