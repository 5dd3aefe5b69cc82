/*
 * Derives a platform API level and version name once and caches both in a lazily created
 * singleton. The constructor reads the numeric API level properties first, and if they give 0 it
 * matches the version-name property against a fixed level-to-name table. It then maps the final
 * level back to a name through the same table.
 */
package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * get emui api level or emui version
 *
 */
public final class EMUISupportUtil {
    /**
     * Keys are API levels and values are version-name prefixes; several levels share a name, and
     * levels such as 22 and 24 have no entry.
     */
    private static final Map<Integer, String> emuiVersionMap = new HashMap<>();

    static {
        emuiVersionMap.put(1, "1.0");
        emuiVersionMap.put(2, "1.5");
        emuiVersionMap.put(3, "1.6");
        emuiVersionMap.put(4, "2.0");
        emuiVersionMap.put(5, "2.0");
        emuiVersionMap.put(6, "2.3");
        emuiVersionMap.put(7, "3.0");
        emuiVersionMap.put(8, "3.0.5");
        emuiVersionMap.put(8, "3.1");
        emuiVersionMap.put(9, "4.0");
        emuiVersionMap.put(10, "4.1");
        emuiVersionMap.put(11, "5.0");
        emuiVersionMap.put(12, "5.1");
        emuiVersionMap.put(13, "5.1");
        emuiVersionMap.put(14, "8.0");
        emuiVersionMap.put(15, "8.1");
        emuiVersionMap.put(16, "8.2");
        emuiVersionMap.put(17, "9.0");
        emuiVersionMap.put(18, "9.0.1");
        emuiVersionMap.put(19, "9.1.0");
        emuiVersionMap.put(20, "9.1.1");
        emuiVersionMap.put(21, "10.0");
        emuiVersionMap.put(23, "10.1");
        emuiVersionMap.put(25, "11.0");
    }

    private int emuiApiLevel = 0;
    private String emuiVersion = "";

    private EMUISupportUtil() {
        // The numeric level wins whenever it is non-zero, and the name is resolved only after the
        // level is final.
        emuiApiLevel = readHwApiLevel();
        if (emuiApiLevel == 0) {
            emuiApiLevel = resolveApiLevelFromEmuiVersion();
        }

        emuiVersion = resolveEmuiVersionName();
    }

    private int resolveApiLevelFromEmuiVersion() {
        int apiLevel = 0;
        String emuiVersion = ActivityUtil.getSystemProperty("ro.build.version.emui", "");
        if (TextUtils.isEmpty(emuiVersion)) {
            // This second property is read only when the first is empty.
            emuiVersion = ActivityUtil.getSystemProperty("ro.build.version.magic", "");
        }

        // For example, a raw value "X_9.0.1" gives the suffix "9.0.1", which starts with both
        // "9.0" (level 17) and "9.0.1" (level 18); the longer prefix wins, so the level is 18.
        String versionName = extractVersionSuffix((emuiVersion));
        if (!TextUtils.isEmpty(versionName)) {
            // The entry with the longest version that is a prefix of versionName wins; equal
            // lengths keep the first in HashMap iteration order. No match leaves 0.
            int matchedLength = 0;
            for (Map.Entry<Integer, String> entry : emuiVersionMap.entrySet()) {
                if (versionName.startsWith(entry.getValue()) && entry.getValue().length() > matchedLength) {
                    apiLevel = entry.getKey();
                    matchedLength = entry.getValue().length();
                }
            }
        }
        return apiLevel;
    }

    private int readHwApiLevel() {
        // A non-numeric property value makes parseInt throw NumberFormatException, which
        // propagates out of the constructor and getInstance.
        int emuiLeve = Integer.parseInt(ActivityUtil.getSystemProperty("ro.build.hw_emui_api_level", "0"));
        if (emuiLeve == 0) {
            emuiLeve = Integer.parseInt(ActivityUtil.getSystemProperty("ro.build.magic_api_level", "0"));
        }
        return emuiLeve;
    }

    /**
     * Singleton instance
     */
    private static EMUISupportUtil instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; the level and name are
     * computed once and never refreshed.
     */
    public static synchronized EMUISupportUtil getInstance() {
        if (instance == null) {
            instance = new EMUISupportUtil();
        }
        return instance;
    }

    /**
     * get EmUI version
     *
     * @return emui version
     */
    private String resolveEmuiVersionName() {
        // Levels with no table entry, including anything above 25, give "".
        String emuiVersion = emuiVersionMap.get(emuiApiLevel);
        if (emuiVersion == null) {
            emuiVersion = "";
        }
        return emuiVersion;
    }

    /**
     * check api level on a {@link DeviceInfoUtil#isHuaweiDevice()} device.
     *
     * @return true if {@link DeviceInfoUtil#isHuaweiDevice()} and the emui api level is at least 31
     */
    public boolean isEmui31OrAbove() {
        // The manufacturer is rechecked on every call, and because the table fallback yields at
        // most 25, only a numeric property can reach 31.
        return DeviceInfoUtil.isHuaweiDevice() && emuiApiLevel >= 31;
    }

    /**
     * get the part after "_" in the raw version
     *
     * @param rawVersion raw version
     * @return version suffix.
     */
    private String extractVersionSuffix(@Nullable String rawVersion) {
        if (!TextUtils.isEmpty(rawVersion)) {
            // Only a value with exactly one underscore yields a suffix; "A_B_C" or a value without
            // an underscore gives "", which leaves the level at 0.
            String[] strArray = rawVersion.split("_");
            if (strArray.length == 2) {
                return strArray[1];
            }
        }
        return "";
    }
}
