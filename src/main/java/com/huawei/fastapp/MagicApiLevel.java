package com.huawei.fastapp;

import android.os.SystemProperties;

/**
 *     Util class of Magic-related.
 */
public class MagicApiLevel {

    public static final int LEVEL_MIN = 0;

    public static final int LEVEL_TIRAMISU = 33;

    /**
     * Read once when the class loads. The field is not final, so assigning it changes both methods
     * below.
     */
    public static int apiLevel = SystemProperties.getInt("ro.build.magic_api_level", LEVEL_MIN);

    public static final String TAG = "MagicUtils";

    /**
     * Gets the Magic API level of the system.
     *
     * @return the Magic API level, 0 if not set.
     */
    public static int getApiLevel() {
        return apiLevel;
    }

    public static boolean isTiramisuOrAbove() {
        // Inclusive: level 33 itself counts.
        return apiLevel >= LEVEL_TIRAMISU;
    }
}
