/*
 * Pairs the paying activity with its upgrade dialog so the button listeners can dismiss that
 * dialog and then report to, or redirect, that activity.
 */
package com.huawei.petalpaysdk;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

public class UpgradeDialogCallback implements UpgradeDialog.DialogCallback {
    // 调用UpgradeDialog的activity
    public final PayTaskActivity activity;
    // UpgradeDialog
    public final UpgradeDialog dialog;

    public UpgradeDialogCallback(PayTaskActivity activity, UpgradeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
