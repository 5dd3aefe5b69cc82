/*
 * Starts shortcut creation when the user confirms the dialog without a checkbox. The click handler
 * hands off to a worker thread, which builds a ShellQuickAppController for the package, sets
 * ShortcutDialogCallback as its callback and connects. The callback then either creates the
 * shortcut directly or notifies success, and in both cases reports through afterAddShortcut.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.core.FastAppBaseActivity;

public class ShortcutDialogConfirmListener implements DialogInterface.OnClickListener {
    private final FastAppBaseActivity activity;

    private final FastAppInfo3 appInfo;

    private final LoaderInfo loaderInfo;

    public ShortcutDialogConfirmListener(FastAppBaseActivity activity, LoaderInfo loaderInfo, FastAppInfo3 appInfo) {
        this.activity = activity;
        this.loaderInfo = loaderInfo;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Building and connecting the controller happens on the executor, not on the thread that
        // delivered the click.
        ThreadPools2.getExecutor().execute(new ShortcutDialogRunnable());
    }

    class ShortcutDialogRunnable implements Runnable {
        @Override
        public void run() {
            ShellQuickAppController controller = new ShellQuickAppController(activity, loaderInfo.getPackageName(),
                    loaderInfo.getAgDetailID(), loaderInfo.getRpkName());
            controller.setCallBack(new ShortcutDialogCallback());
            // Tags the request as coming from this dialog, joined by "|" to the loader's source.
            controller.setExtraInfo("shortcut_dialog|" + loaderInfo.getSource());
            controller.setLoaderInfo(loaderInfo);
            // Callback, extra info and loader info are all set before connect, so the connection
            // starts fully configured.
            controller.connect();
        }

        /**
         * Shell result for the dialog without a checkbox, so AgreementState carries only origin
         * and "true". onFailure creates the shortcut itself; onSuccess only notifies and reports.
         */
        class ShortcutDialogCallback implements ShellCallback {
            @Override public void onFailure() {
                FastAppDBManager dbManager = FastAppDBManager.getInstance(activity.getApplicationContext());
                // Marks the shortcut as present (1) before creating it from the package.
                dbManager.updateShortcutExist(loaderInfo.getPackageName(), 1);
                ShortcutUtils.createShortcutFromPackage(activity, appInfo, loaderInfo);
                InstalledAppItem appItem = dbManager.getInstalledAppByPkg(loaderInfo.getPackageName());
                ShortcutUtils.afterAddShortcut(activity, appInfo, loaderInfo, appItem,
                        new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG,
                                "true"));
            }

            @Override public void onSuccess() {
                // No database write here, unlike onFailure; the item is only looked up for
                // afterAddShortcut.
                ShortcutUtils.notifyShortcutResult(activity, true, loaderInfo.getPackageName());
                FastAppDBManager dbManager = FastAppDBManager.getInstance(activity.getApplicationContext());
                InstalledAppItem appItem = dbManager.getInstalledAppByPkg(loaderInfo.getPackageName());
                ShortcutUtils.afterAddShortcut(activity, appInfo, loaderInfo, appItem,
                        new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG,
                                "true"));
            }
        }
    }
}
