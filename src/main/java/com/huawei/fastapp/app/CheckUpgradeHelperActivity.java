/*
 * A transparent helper activity that shows one dialog chosen by the intent's "status" extra.
 * Status 7 asks to upgrade: confirming starts the update check, and cancelling finishes. Status 3
 * shows a version-protocol failure notice with a single acknowledge button. Any other status shows
 * nothing. Starting, leaving and finishing are all unanimated, a change of UI mode closes the
 * activity, and onDestroy dismisses any dialog still showing.
 */
package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.app.upgrade.CheckFastAppCenterUpgrade;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class CheckUpgradeHelperActivity extends Activity {
    public static final String TAG = "CheckUpgradeHelperActivity";

    /**
     * Default state value
     */
    public static final int DEFAULT_STATUS = -99;

    /**
     * Static, so it is shared by all instances; onCreate records it and onConfigurationChanged
     * compares against it.
     */
    public static int lastUiMode;

    private AlertDialog dialog;

    /**
     * Does not finish the activity; it only starts the update check.
     */
    public final void onUpgradeConfirm(DialogInterface dialogInterface, int which) {
        CheckFastAppCenterUpgrade.checkUpdate(this);
    }

    public final void onUpgradeCancel(DialogInterface dialogInterface, int which) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Null-guarded because the dialog interface may be absent; it dismisses the dialog, then
     * finishes without animation.
     */
    public final void onAcknowledge(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Close the dialog once the UI mode (for example night mode) has changed.
        if (newConfig.uiMode == lastUiMode) {
            return;
        }
        lastUiMode = newConfig.uiMode;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(0, 0);

        SafeIntent safeIntent = new SafeIntent(getIntent());
        // With no extra, status is -99, which matches neither branch, so no dialog appears and the
        // activity is not finished.
        int status = safeIntent.getIntExtra("status", DEFAULT_STATUS);
        // Recorded before any dialog is shown so the first configuration callback compares against
        // the mode at start.
        lastUiMode = getResources().getConfiguration().uiMode;
        try {
            if (status == 7) {
                AlertDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setMessage(getString(R.string.upgrade_message));
                builder.setPositiveButton(
                        getString(R.string.new_version_confirm),
                        this::onUpgradeConfirm
                );
                builder.setNegativeButton(
                        getString(R.string.new_version_cancel),
                        this::onUpgradeCancel
                );
                // Back or an outside tap finishes the activity the same way the negative button
                // does.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        CheckUpgradeHelperActivity.this.finish();
                        CheckUpgradeHelperActivity.this.overridePendingTransition(0, 0);
                    }
                });
                dialog = builder.show();
            } else if (status == 3) {
                AlertDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setMessage(getString(R.string.app_version_protocol_fail));
                builder.setPositiveButton(
                        getString(R.string.fastapp_setting_sure),
                        this::onAcknowledge
                );
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        CheckUpgradeHelperActivity.this.finish();
                        CheckUpgradeHelperActivity.this.overridePendingTransition(0, 0);
                    }
                });
                dialog = builder.show();
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get value from intent exception");
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
