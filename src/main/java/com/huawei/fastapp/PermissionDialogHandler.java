package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.ui.dialog.api.OnClickListener;

/**
 * Proxy interface for the permission dialog.
 */
public interface PermissionDialogHandler {
    String SHOW_DIALOG_KEY = "IshowPermissionDialog";

    /**
     * Shows the permission dialog.
     *
     * @param activity The activity instance.
     * @param clickListener Click event listener.
     * @param requestCode The request code.
     */
    void showPermissionDialog(Activity activity, OnClickListener clickListener, int requestCode);
}
