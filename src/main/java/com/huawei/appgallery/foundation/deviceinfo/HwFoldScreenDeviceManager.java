/*
 * Starts fold-mode monitoring only while the device type is still undetermined (-1). A foldable
 * device gets a new HwFoldDeviceDisplayModeListener; any other device has its type set to 0, so
 * later calls skip all of this.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;

public class HwFoldScreenDeviceManager {
    public static void startMonitorFoldDisplayMode() {
        // -1: device type not yet determined
        if (HwFoldScreenDeviceUtils.getInstance().getDeviceType() == -1) {
            if (HwFoldScreenDeviceUtils.isFoldable()) {
                HwFoldScreenDeviceUtils.getInstance().startMonitorFoldDisplayMode(
                        new HwFoldDeviceDisplayModeListener());
            } else {
                HwFoldScreenDeviceUtils.getInstance().
                        setDeviceType(0);
            }
        }
    }

    public static void stopMonitorFoldDisplayMode() {
        HwFoldScreenDeviceUtils.getInstance().stopMonitorFoldDisplayMode();
    }
}
