package com.huawei.appgallery.aguikit.device;

import com.huawei.appgallery.aguikit.AGUiKitLog;

/**
 * The default implementation of the foldable screen display mode listener.
 *
 */
public class HwFoldDisplayModeListener {

    /**
     * A callback function for the display mode change of the folding screen device.
     *
     * @param displayMode Refers to the current display mode of the foldable device.
     */
    public void onScreenDisplayModeChange(int displayMode) {
        AGUiKitLog.LOG.d("HwFoldDisplayModeListener", "onScreenDisplayModeChange: the displayMode=" + displayMode);
        // Only the latest mode is kept. Each call overwrites what the singleton stored before.
        HwFoldScreenDeviceUtils.getInstance().setFoldDisplayMode(displayMode);
    }
}
