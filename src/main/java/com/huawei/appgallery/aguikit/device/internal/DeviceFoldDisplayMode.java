package com.huawei.appgallery.aguikit.device.internal;

import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;

/** Hands the ROM's fold display mode changes to the kit's listener. */
public abstract class DeviceFoldDisplayMode {
    private final HwFoldDisplayModeListener listener;

    protected DeviceFoldDisplayMode(HwFoldDisplayModeListener listener) {
        this.listener = listener;
    }

    protected void notifyDisplayMode(int displayMode) {
        if (listener != null) {
            listener.onScreenDisplayModeChange(displayMode);
        }
    }
}
