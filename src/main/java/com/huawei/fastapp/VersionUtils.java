package com.huawei.fastapp;

/**
 * version check utils
 *
 */
public class VersionUtils {
    public static final String TAG = "VersionUtils";

    //CHECKSTYLE:OFF
    public static final int MIN_PLATFORM_VERSION_CODE = 1078; //Min version code
    //CHECKSTYLE:ON

    /**
     * Whether the version is above the min version requirement
     *
     * @param checkVersionCode version code to check.
     */
    public static boolean isAboveMinPlatformVersion(int checkVersionCode) {
        new StringBuilder().append("min platform version code = ").append(checkVersionCode);

        boolean result;
        // Larger codes are split as major times 1000 plus minor. Example: 1079000 gives major
        // 1079, minor 0, so it passes. 1078000 fails.
        if (checkVersionCode > 1000000) {
            int major = checkVersionCode / 1000;
            int minor = checkVersionCode % 1000;
            result = (major > MIN_PLATFORM_VERSION_CODE) || (major == MIN_PLATFORM_VERSION_CODE && minor > 0);
        } else {
            // The check is strict, so 1078 itself is rejected and 1079 passes.
            result = (checkVersionCode > MIN_PLATFORM_VERSION_CODE);
        }

        return result;
    }

}
