/*
 * Handles dismissal of the shortcut dialog without a button choice: a checked checkbox saves the
 * reminder setting on a worker thread, the creation is reported as declined with "false", and the
 * activity is finished.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.core.FastAppBaseActivity;

public class ShortcutDialogCancelListener implements DialogInterface.OnCancelListener {
    private final CheckBox checkBox;
    private final FastAppBaseActivity activity;
    private final FastAppInfo3 appInfo;

    public ShortcutDialogCancelListener(CheckBox checkBox, FastAppBaseActivity activity, FastAppInfo3 appInfo) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.appInfo = appInfo;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // The checkbox may be null for dialogs that have none; then only the report and finish
        // run.
        if (checkBox != null && checkBox.isChecked()) {
            ThreadPools2.getExecutor().execute(new ShortcutCancelCheckboxRunnable());
        }
        AppOperationReporter.getInstance().reportCreateShortCutAsync(activity,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "false"));
        ShortcutUtils.finish(activity);
    }

    class ShortcutCancelCheckboxRunnable implements Runnable {
        @Override public void run() {
            // Runs on the ThreadPools2 executor, off the thread that delivered the cancel.
            ShortcutUtils.updateRemind(activity, appInfo.getPackageName(), true);
        }
    }
}
