/*
 * Carries the outcome of the bind controller started by ConfirmClickListener back into
 * ShortcutModule, reading every value from that listener's fields. On failure it falls back to
 * creating the shortcut directly through addShortcut; on success it reports success to JS. Both
 * paths then schedule the optional center shortcut on the main thread and record the created
 * shortcut in the database on a background thread.
 */
package com.huawei.fastapp.api.module;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;

public class ShortcutCreateCallback implements ShellCallback {

    private final ConfirmClickListener listener;

    public ShortcutCreateCallback(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure() {
        // addShortcut answers the JS callback itself, directly or through a ShortcutReceiver, so
        // this path does not call callBackCreateShortcutRst.
        listener.module.addShortcut(listener.callback, listener.loadInfo,
                listener.changedPath, listener.changedName, listener.changedIcon);
        // The checkbox is read when the task runs, 800 ms after posting, not when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener.checkBox.isChecked()) {
                    listener.module.addCenterShortCut(listener.activity, listener.loadInfo.getPackageName());
                }
            }
        }, 800L);

        ThreadPools2.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike onSuccess, this AgreementState is built without the trailing true
                // argument.
                listener.module.updateDatabase(listener.loadInfo, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_JS,
                        "true", listener.checkBoxType, listener.checkBox.isChecked()));
            }

        });
    }

    @Override
    public void onSuccess() {
        // Without an instance or checkbox it reports code 203 with the success text and skips the
        // notification, center shortcut and database steps, all of which read checkBox.
        if (listener.module.mQASDKInstance == null || listener.checkBox == null) {
            listener.module.callBackCreateShortcutRst(listener.callback, 203, "addShortcut: success");
            return;
        }
        ShortcutUtils.notifyShortcutResult(listener.context, true, listener.loadInfo.getPackageName());
        listener.module.callBackCreateShortcutRst(listener.callback, 0, "addShortcut: success");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener.checkBox.isChecked()) {
                    listener.module.addCenterShortCut(listener.activity, listener.loadInfo.getPackageName());
                }
            }
        }, 800L);

        ThreadPools2.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The extra true argument is what sets this record apart from the one written on
                // the failure path.
                listener.module.updateDatabase(listener.loadInfo, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_JS,
                        "true", listener.checkBoxType, listener.checkBox.isChecked(), true));
            }

        });
    }
}
