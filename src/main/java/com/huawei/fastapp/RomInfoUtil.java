package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The device's OS family: a HarmonyOS device reports its platform version (the same property that
 * DeviceModule gives the pages as harmonyOSVer).
 */
public final class RomInfoUtil {
    private RomInfoUtil() {
    }

    public static boolean isHarmonyOs() {
        return !TextUtils.isEmpty(DeviceInfoUtil2.getPlatformVersion());
    }
}
