/*
 * Works out the ROM level of the device once and maps it to a version name. The constructor first
 * reads an integer API level property. Only when that yields 0 does it parse a version string
 * property and match it against EMUI_LEVEL_VERSION_NAMES, then look up the name for the resulting
 * level. getInstance lazily builds one shared instance. The is...OrAbove checks compare the stored
 * level against fixed thresholds, so a level missing from the table still compares correctly while
 * its version name stays empty.
 */
package com.huawei.fastapp;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class EmuiVersionUtil {
    public static final String TAG = "EMUISupportUtil";
    public static final int EMUI_API_LEVEL_23 = 23;
    public static final int EMUI_API_LEVEL_25 = 25;
    public static final int EMUI_API_LEVEL_31 = 31;
    public static final String VERSION_SEPARATOR = "_";

    public static final int EMUI_LEVEL_0 = 0;
    public static final int EMUI_LEVEL_1 = 1;
    public static final int EMUI_LEVEL_2 = 2;
    public static final int EMUI_LEVEL_3 = 3;
    public static final int EMUI_LEVEL_4 = 4;
    public static final int EMUI_LEVEL_5 = 5;
    public static final int EMUI_LEVEL_6 = 6;
    public static final int EMUI_LEVEL_7 = 7;
    public static final int EMUI_LEVEL_8 = 8;
    public static final int EMUI_LEVEL_8_ALIAS = 8;
    public static final int EMUI_LEVEL_9 = 9;
    public static final int EMUI_LEVEL_10 = 10;
    public static final int EMUI_LEVEL_11 = 11;
    public static final int EMUI_LEVEL_12 = 12;
    public static final int EMUI_LEVEL_13 = 13;
    public static final int EMUI_LEVEL_14 = 14;
    public static final int EMUI_LEVEL_15 = 15;
    public static final int EMUI_LEVEL_16 = 16;
    public static final int EMUI_LEVEL_17 = 17;
    public static final int EMUI_LEVEL_18 = 18;
    public static final int EMUI_LEVEL_19 = 19;
    public static final int EMUI_LEVEL_20 = 20;
    public static final int EMUI_LEVEL_21 = 21;

    /**
     * Maps a level to its version name. Several levels share a name (4 and 5 both map to 2.0, 12
     * and 13 to 5.1), and levels such as 22, 24 and 31 have no entry.
     */
    public static final Map<Integer, String> EMUI_LEVEL_VERSION_NAMES = new HashMap<>();

    static {
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_1, "1.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_2, "1.5");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_3, "1.6");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_4, "2.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_5, "2.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_6, "2.3");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_7, "3.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_8, "3.0.5");
        // EMUI_LEVEL_8_ALIAS equals EMUI_LEVEL_8, so this put replaces the entry above and level 8
        // ends up mapped to 3.1.
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_8_ALIAS, "3.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_9, "4.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_10, "4.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_11, "5.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_12, "5.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_13, "5.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_14, "8.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_15, "8.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_16, "8.2");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_17, "9.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_18, "9.0.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_19, "9.1.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_20, "9.1.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_LEVEL_21, "10.0");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_API_LEVEL_23, "10.1");
        EMUI_LEVEL_VERSION_NAMES.put(EMUI_API_LEVEL_25, "11.0");
    }

    public static EmuiVersionUtil instance;

    public int emuiLevel = EMUI_LEVEL_0;

    public String emuiVersion = "";

    public EmuiVersionUtil() {
        // A nonzero API level property wins; 0 means neither property gave a number, and only then
        // is the version string parsed.
        emuiLevel = readApiLevelProperty();
        if (emuiLevel == EMUI_LEVEL_0) {
            emuiLevel = detectEmuiLevel();
        }
        // Must run after emuiLevel is settled; a level absent from the table yields an empty name.
        emuiVersion = mapEmuiVersionName();
    }

    /**
     * Synchronized so concurrent first calls build a single instance, and the properties are read
     * only once per process.
     */
    public static synchronized EmuiVersionUtil getInstance() {
        if (instance == null) {
            instance = new EmuiVersionUtil();
        }
        return instance;
    }

    /**
     * Detect EMUI level from emui/magic version property.
     */
    public final int detectEmuiLevel() {
        String result = SystemProperties.get("ro.build.version.emui", "");

        if (TextUtils.isEmpty(result)) {
            result = SystemProperties.get("ro.build.version.magic", "");
        }

        // Keeps only the part after the single underscore; an empty result skips matching and
        // gives level 0.
        result = getVersionNumber(result);
        if (!TextUtils.isEmpty(result)) {
            int bestLevel = EMUI_LEVEL_0;
            int bestLength = 0;
            // Longest-prefix match over the table. For "x_9.1.1" the part "9.1.1" matches only the
            // name "9.1.1", giving level 20. For "x_3.0.5", "3.0" (level 7) matches while the
            // replaced "3.1" does not, giving 7. Only a strictly longer name replaces the best
            // match, so among levels that share a name the one reached first in HashMap iteration
            // order wins.
            for (Map.Entry<Integer, String> entry : EMUI_LEVEL_VERSION_NAMES.entrySet()) {
                String name = entry.getValue();
                if (result.startsWith(name) && name.length() > bestLength) {
                    bestLevel = entry.getKey();
                    bestLength = name.length();
                }
            }
            if (bestLength > 0) {
                return bestLevel;
            }
        }
        return EMUI_LEVEL_0;
    }

    public int getEmuiLevel() {
        return emuiLevel;
    }

    public final int readApiLevelProperty() {
        // SystemProperties.getInt returns the default 0 when the property is missing or not a
        // number, so 0 doubles as unknown and triggers the second property.
        int apiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        if (apiLevel == 0) {
            apiLevel = SystemProperties.getInt("ro.build.magic_api_level", 0);
        }
        return apiLevel;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public final String getVersionNumber(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Needs exactly two parts: "a_b" gives "b", while "ab", "a_b_c" and "a_" (split drops
            // the trailing empty part) all give "".
            String[] mabic = result.split(VERSION_SEPARATOR);
            if (mabic.length == 2) {
                return mabic[1];
            }
        }
        return "";
    }

    /**
     * get EMUI version String.
     *
     * @return EMUI version number read from the build properties
     */
    public String readEmuiVersionString() {
        // Uses the same property order as detectEmuiLevel but returns the raw version part without
        // mapping it to a level.
        String result = SystemProperties.get("ro.build.version.emui", "");
        if (TextUtils.isEmpty(result)) {
            result = SystemProperties.get("ro.build.version.magic", "");
        }
        return getVersionNumber(result);
    }

    /**
     * map emui_level to EMUI version Name.
     */
    public final String mapEmuiVersionName() {
        String version = EMUI_LEVEL_VERSION_NAMES.get(emuiLevel);
        return version != null ? version : "";
    }

    /**
     * check is emui 10 or higher.
     *
     * @return true if >= EMUI 10.0
     */
    public boolean isEmui10OrAbove() {
        return emuiLevel >= EMUI_LEVEL_21;
    }

    /**
     * check is emui 10.1 or higher.
     */
    public boolean isEmui101OrAbove() {
        return emuiLevel >= EMUI_API_LEVEL_23;
    }

    /**
     * check is emui 11 or higher.
     */
    public boolean isEmui11OrAbove() {
        new StringBuilder().append("isEMUI11").append(emuiLevel).append("  ").append(EMUI_API_LEVEL_25);
        return emuiLevel >= EMUI_API_LEVEL_25;
    }

    /**
     * check is emui3.
     *
     * @return true if EMUI 3.x
     */
    public boolean isEmui3() {
        // True only for levels 7 and 8.
        return emuiLevel > EMUI_LEVEL_6 && emuiLevel < EMUI_LEVEL_9;
    }

    /**
     * check is emui4.
     *
     * @return true if EMUI 4.x
     */
    public boolean isEmui4() {
        // True only for levels 9 and 10.
        return emuiLevel > EMUI_LEVEL_8 && emuiLevel < EMUI_LEVEL_11;
    }

    /**
     * check if ui4 or higher.
     *
     * @return true if >= EMUI 4.0
     */
    public boolean isEmui4OrAbove() {
        return emuiLevel >= EMUI_LEVEL_9;
    }

    /**
     * check if ui5 or higher.
     *
     * @return true if >= EMUI 5.0
     */
    public boolean isEmui5OrAbove() {
        return emuiLevel >= EMUI_LEVEL_11;
    }

    /**
     * check if ui8 or higher.
     *
     * @return true if >= EMUI 8.0
     */
    public boolean isEmui8OrAbove() {
        return emuiLevel >= EMUI_LEVEL_14;
    }

    /**
     * check if ui9 or higher.
     *
     * @return true if ui9 or higher
     */
    public boolean isEmui9OrAbove() {
        return emuiLevel >= EMUI_LEVEL_17;
    }

    /**
     * check is emui12 or higher.
     *
     * @return true if the device check passes and the level is at least 31
     */
    public boolean isEmui12OrAbove() {
        // Requires both the DeviceInfoUtil2 check and a level of 31 or above; the other checks use
        // the level alone.
        return DeviceInfoUtil2.isHuawei() && emuiLevel >= EMUI_API_LEVEL_31;
    }
}
