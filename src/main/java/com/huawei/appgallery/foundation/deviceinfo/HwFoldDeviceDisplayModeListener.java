/*
 * Handles fold screen display mode changes. After the base class's handling, it sends two
 * broadcasts: first an app-wide download-status broadcast, limited to this package and to holders
 * of the download manager permission, then an in-process local broadcast with
 * ACTION_FOLD_DISPLAY_MODE_CHANGE.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;
import com.huawei.appgallery.foundation.action.DownloadBroadcastAction;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

public class HwFoldDeviceDisplayModeListener extends HwFoldDisplayModeListener {
    public static final String ACTION_FOLD_DISPLAY_MODE_CHANGE =
            "com.huawei.appmarket.action.FOLD_DISPLAY_MODE_CHANGE";

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        // Base handling runs first; the layout refresh broadcast is then sent before the local
        // change notice.
        super.onScreenDisplayModeChange(displayMode);
        refreshLayout();
        notifyScreenDisplayModeChange();
    }

    private void notifyScreenDisplayModeChange() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FOLD_DISPLAY_MODE_CHANGE);
        // LocalBroadcastManager reaches only receivers registered with it inside this process.
        LocalBroadcastManager.getInstance(ApplicationWrapper.e().c()).
                sendBroadcast(intent);
    }

    private void refreshLayout() {
        Intent intent = new Intent();
        intent.setAction(DownloadBroadcastAction.getDownloadStatusAction());
        // setPackage keeps delivery inside this app, and the permission argument lets only
        // receivers that hold it get the broadcast.
        intent.setPackage(ApplicationWrapper.e().c().getPackageName());
        ApplicationWrapper.e().c().sendBroadcast(intent, DownloadBroadcastAction.getDownloadManagerPermission());
    }
}
