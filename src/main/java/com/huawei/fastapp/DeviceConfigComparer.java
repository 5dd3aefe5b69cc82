package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * CompareConfigUtils
 */
public final class DeviceConfigComparer {
    public static final String TAG = "CompareConfigUtils";

    /**
     * This function is to judge if the current device is contain in the configuration array or not. <br>
     *
     * @param device Input current device name.
     * @param deviceCfg Input device configuration array.
     * @return isInclude Current device is contain in the configuration array or not.
     */
    public static boolean isCurrentDeviceInConfig(String deviceCfg, String device) {
        // Takes the config first, then the device. The config is a comma-separated list, and a
        // match is a substring test: entry "abc" matches device "abcd" after both are normalized.
        if (TextUtils.isEmpty(deviceCfg)) {
            Logger3.info(TAG, "Config devices is empty!");
            return false;
        }
        String currentDevice = StringUtils4.normalize(device);
        Logger3.info(TAG, "Current device is " + currentDevice);
        String[] deviceList = deviceCfg.split(",");
        for (String deviationDevice : deviceList) {
            if (currentDevice.contains(StringUtils4.normalize(deviationDevice))) {
                return true;
            }
        }
        return false;
    }
}
