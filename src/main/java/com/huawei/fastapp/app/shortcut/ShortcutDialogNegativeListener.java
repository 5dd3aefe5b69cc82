/*
 * Handles the dialog's negative button the same way as a cancel: a checked checkbox saves the
 * reminder setting on a worker thread, a "false" creation report is sent, and the activity is
 * finished.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.core.FastAppBaseActivity;

public class ShortcutDialogNegativeListener implements DialogInterface.OnClickListener {
    private final CheckBox checkBox;
    private final FastAppBaseActivity activity;
    private final FastAppInfo3 appInfo;

    public ShortcutDialogNegativeListener(CheckBox checkBox, FastAppBaseActivity activity, FastAppInfo3 appInfo) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.appInfo = appInfo;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null checkbox skips the reminder update but still reports and finishes.
        if (checkBox != null && checkBox.isChecked()) {
            ThreadPools2.getExecutor().execute(new ShortcutCheckboxRunnable());
        }
        AppOperationReporter.getInstance().reportCreateShortCutAsync(activity,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "false"));
        ShortcutUtils.finish(activity);
    }

    class ShortcutCheckboxRunnable implements Runnable {
        @Override public void run() {
            // Executed on the ThreadPools2 executor, so the update runs off the click thread.
            ShortcutUtils.updateRemind(activity, appInfo.getPackageName(), true);
        }
    }
}
