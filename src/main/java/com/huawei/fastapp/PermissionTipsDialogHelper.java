package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;

/**
 * Shows the "please turn the permission on" tips dialog of the permission proxy screen: the text
 * is the caller's tips resource, the dialog can't be cancelled, and the buttons go to the caller's
 * listener (as PermissionGuideObserver's guide dialog does).
 */
public final class PermissionTipsDialogHelper {
    private static final PermissionTipsDialogHelper INSTANCE = new PermissionTipsDialogHelper();

    private PermissionTipsDialogHelper() {
    }

    public static PermissionTipsDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, BaseAlertDialogClickListener listener, int tipsResId) {
        BaseAlertDialogEx dialog = BaseAlertDialogEx.newInstance(null, activity.getString(tipsResId));
        dialog.show(activity);
        dialog.setCancelable(false);
        dialog.setOnclickListener(listener);
    }
}
