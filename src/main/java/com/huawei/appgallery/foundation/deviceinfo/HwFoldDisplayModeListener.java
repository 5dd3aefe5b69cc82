/*
 * Receives fold-screen display mode changes from the system and stores each new mode in the
 * HwFoldScreenDeviceUtils singleton. It then sends a broadcast with the download-status action, so
 * that components listening for it can refresh their layouts.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Intent;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.appgallery.foundation.action.DownloadBroadcastAction;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * the notification callback function of folding screen state changes.
 *
 */
public class HwFoldDisplayModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        if (AppLogger.isLoggable()) {
            AppLogger.i("HwFoldDisplayModeListener", "onScreenDisplayModeChange: the displayMode=" + displayMode);
        }
        // The mode is stored before the broadcast is sent, so receivers that call
        // getFoldDisplayMode already see the new value.
        HwFoldScreenDeviceUtils.getInstance().setFoldDisplayMode(displayMode);
        refreshLayout();
    }

    private void refreshLayout() {
        Intent intent = new Intent();
        intent.setAction(DownloadBroadcastAction.getDownloadStatusAction());
        // Limiting the intent to this app's own package keeps the broadcast inside the app.
        intent.setPackage(ApplicationWrapper.getInstance().getContext().getPackageName());
        ApplicationWrapper.getInstance().getContext().sendBroadcast(intent);
    }
}
