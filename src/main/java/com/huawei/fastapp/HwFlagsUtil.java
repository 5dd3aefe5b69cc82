package com.huawei.fastapp;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;

/**
 * The maker's ROM adds a public int field "hwFlags" to ApplicationInfo; other ROMs lack it.
 */
public final class HwFlagsUtil {
    private static final String TAG = "HwFlagsUtil";

    private HwFlagsUtil() {
    }

    /**
     * Returns ApplicationInfo's public hwFlags field, or null where the ROM has none.
     */
    public static Field getHwFlagsField() {
        try {
            return ApplicationInfo.class.getField("hwFlags");
        } catch (NoSuchFieldException | SecurityException e) {
            AppLogger.debug(TAG, "no hwFlags field: " + e.getMessage());
            return null;
        }
    }
}
