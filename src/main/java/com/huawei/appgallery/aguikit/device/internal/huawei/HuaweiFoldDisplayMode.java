/*
 * Passes the ROM's fold display mode changes, through its com.huawei.android.fsm callback, to the
 * kit's listener as the same int.
 */
package com.huawei.appgallery.aguikit.device.internal.huawei;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;
import com.huawei.appgallery.aguikit.device.internal.DeviceFoldDisplayMode;

/** The fold display mode listener for the ROM's com.huawei.android.fsm API. */
public class HuaweiFoldDisplayMode extends DeviceFoldDisplayMode implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    public HuaweiFoldDisplayMode(HwFoldDisplayModeListener listener) {
        super(listener);
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        // The base class checks the kit listener for null, so a null listener makes this callback
        // do nothing.
        notifyDisplayMode(displayMode);
    }
}
