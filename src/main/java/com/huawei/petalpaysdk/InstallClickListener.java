/*
 * Handles the upgrade dialog's install button by dismissing the dialog and opening the app
 * market's detail page for the wallet package. When no market activity can take the request, the
 * paying activity is ended with an error instead.
 */
package com.huawei.petalpaysdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.petalpaysdk.pay.PayTaskActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

public class InstallClickListener implements View.OnClickListener {
    public final UpgradeDialog dialog;

    public InstallClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // install or update wallet apk
        if (dialog.callback != null) {
            UpgradeDialogCallback callback = (UpgradeDialogCallback) dialog.callback;
            callback.dialog.dismiss();
            PayLog.logInfo("PayTaskActivity", "perform install", false);

            PayTaskActivity activity = callback.activity;
            try {
                // open the wallet's detail page in the app market
                SafeIntent intent = new SafeIntent(new Intent());
                intent.setPackage("com.huawei.appmarket");
                intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("APP_PACKAGENAME", "com.huawei.wallet");
                intent.putExtras(bundle);
                // The market page's result comes back to the activity's onActivityResult under
                // request code 5678; FLAG_ACTIVITY_SINGLE_TOP stops a second copy being launched
                // when that activity is already on top.
                activity.startActivityForResult(intent, 5678);
            } catch (ActivityNotFoundException e) {
                PayLog.logError("PayTaskActivity", "install or update wallet failed", false);
                activity.finishWithError();
            }
        }
    }
}
