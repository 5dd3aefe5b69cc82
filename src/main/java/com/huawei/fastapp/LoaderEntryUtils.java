package com.huawei.fastapp;

import android.content.res.Resources;

/**
 * Which loader activity entries ProcessUtils maps the launcher processes to: the portrait entries
 * (RpkLoaderActivityEntryPort0-5/PortH5) on phone-sized screens, the free-rotating ones elsewhere.
 */
public final class LoaderEntryUtils {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private LoaderEntryUtils() {
    }

    public static boolean isPortEntry() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < TABLET_SMALLEST_WIDTH_DP;
    }
}
