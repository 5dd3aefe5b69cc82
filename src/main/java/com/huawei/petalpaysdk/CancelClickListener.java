/*
 * Handles the upgrade dialog's cancel button: it dismisses the dialog, reports a fixed
 * cancellation result to the paying activity, then finishes that activity.
 */
package com.huawei.petalpaysdk;

import android.view.View;

import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.pay.PayTaskActivity;

public class CancelClickListener implements View.OnClickListener {
    public final UpgradeDialog dialog;

    public CancelClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes the click do nothing, and because the dialog is not cancelable it
        // then stays open; any other callback must be an UpgradeDialogCallback or the cast throws.
        if (dialog.callback != null) {
            UpgradeDialogCallback callback = (UpgradeDialogCallback) dialog.callback;
            callback.dialog.dismiss();
            PayTaskActivity activity = callback.activity;
            // 用户取消安装或者更新 Wallet
            PayResult payResult = new PayResult();
            payResult.setReturnCode("30000");
            payResult.setReturnMsg("user cancel upgrade wallet apk, return");
            activity.notifyResult(payResult);
            activity.finish();
        }
    }
}
