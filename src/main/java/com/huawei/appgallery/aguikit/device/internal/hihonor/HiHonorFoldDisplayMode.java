/*
 * Passes the ROM's fold display mode changes, through its com.hihonor.android.fsm callback, to the
 * kit's listener without changing the mode value.
 */
package com.huawei.appgallery.aguikit.device.internal.hihonor;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;
import com.huawei.appgallery.aguikit.device.internal.DeviceFoldDisplayMode;

/** The fold display mode listener for the ROM's com.hihonor.android.fsm API. */
public class HiHonorFoldDisplayMode extends DeviceFoldDisplayMode implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    public HiHonorFoldDisplayMode(HwFoldDisplayModeListener listener) {
        super(listener);
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        // Goes through the base class, which skips the call when no kit listener was given.
        notifyDisplayMode(displayMode);
    }
}
