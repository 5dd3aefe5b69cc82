package com.huawei.fastapp;

import android.os.Build;

/**
 * Platform level checks for APIs that older releases lack.
 */
public final class BuildVersion {
    private BuildVersion() {
    }

    /**
     * ActivityManager.MemoryInfo.totalMem exists from Jelly Bean on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Bitmap.getByteCount exists from Honeycomb MR1 on.
     */
    public static boolean isByteCountSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
