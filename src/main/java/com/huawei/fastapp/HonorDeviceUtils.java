package com.huawei.fastapp;

import android.os.Build;

/**
 * The utility class of honor device
 */
public class HonorDeviceUtils {
    public interface ApiLevel {
        int DEFAULT_LEVEL = 0;
        int MAGIC_API_LEVEL = 33;
    }

    /**
     * Whether the device's manufacturer is HONOR.
     */
    public static boolean isHonorDevice() {
        return DeviceInfoUtil3.isHonorDevice();
    }

    /**
     * 判断当前设备是否为荣耀设备且 magic api level >= 33
     *
     * @return true 如果是荣耀的机器，并且MAGICOS api level >= 33，否则返回false
     */
    public static boolean isHonorApiLevel33() {
        String manufacturer = Build.MANUFACTURER;
        // Both the manufacturer and the level are required. An absent property reads as 0, so such
        // devices never match.
        return manufacturer.equalsIgnoreCase("HONOR")
                && SystemPropertyReader2.getInt("ro.build.magic_api_level", ApiLevel.DEFAULT_LEVEL) >= ApiLevel.MAGIC_API_LEVEL;
    }
}
