/*
 * Handles the shell result after the user confirms the shortcut dialog that has a reminder
 * checkbox. onFailure logs the confirm click, marks the package's shortcut as present in the
 * database and creates the shortcut itself; onSuccess only notifies the result. Both then post a
 * runnable to the main thread 800 ms later that dispatches a shortcut reminder if the checkbox is
 * checked at that moment, and pass the checkbox type and state to afterAddShortcut.
 */
package com.huawei.fastapp.app.shortcut;

import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.FastAppBaseActivity;

public class ShortcutCreateConfirmListener implements ShellCallback {

    private final FastAppBaseActivity activity;

    private final LoaderInfo loaderInfo;

    private final FastAppInfo3 appInfo;

    private final CheckBox checkBox;

    private final int checkBoxType;

    public ShortcutCreateConfirmListener(FastAppBaseActivity activity, LoaderInfo loaderInfo, FastAppInfo3 appInfo,
            CheckBox checkBox, int checkBoxType) {
        this.activity = activity;
        this.loaderInfo = loaderInfo;
        this.appInfo = appInfo;
        this.checkBox = checkBox;
        this.checkBoxType = checkBoxType;
    }

    @Override
    public void onFailure() {
        AppOperationReporter.getInstance().reportJumpDialogAsync(activity, "exitCreateShortcut", "confirmClick",
                loaderInfo.getPackageName());
        FastAppDBManager dbManager = FastAppDBManager.getInstance(activity.getApplicationContext());
        // Records the shortcut as present (1) before it is created from the package below.
        dbManager.updateShortcutExist(loaderInfo.getPackageName(), 1);
        ShortcutUtils.createShortcutFromPackage(activity, appInfo, loaderInfo);
        // 当快捷方式弹窗出现提示框的选择框被点击,并且快捷方式添加成功后提示信息才会显示
        new Handler(Looper.getMainLooper()).postDelayed(new ShortcutCheckRunnable(), 800);
        InstalledAppItem appItem = dbManager.getInstalledAppByPkg(loaderInfo.getPackageName());
        // The checkbox is read here at call time, while the delayed runnable reads it again 800 ms
        // later.
        ShortcutUtils.afterAddShortcut(activity, appInfo, loaderInfo, appItem,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true",
                checkBoxType, checkBox.isChecked()));
    }

    @Override
    public void onSuccess() {
        ShortcutUtils.notifyShortcutResult(activity, true, loaderInfo.getPackageName());
        FastAppDBManager dbManager = FastAppDBManager.getInstance(activity.getApplicationContext());
        // Posted to the main looper because the runnable reads the CheckBox view.
        new Handler(Looper.getMainLooper()).postDelayed(new ShortcutSuccessRunnable(), 800);
        InstalledAppItem appItem = dbManager.getInstalledAppByPkg(loaderInfo.getPackageName());
        // The only difference from the AgreementState built in onFailure is the trailing true.
        ShortcutUtils.afterAddShortcut(activity, appInfo, loaderInfo, appItem,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true", checkBoxType,
                        checkBox.isChecked(), true));
    }

    class ShortcutSuccessRunnable implements Runnable {
        @Override
        public void run() {
            // isChecked is read when the runnable runs, not when the shell result arrived.
            if (checkBox.isChecked()) {
                ShortcutUtils.dispatchShortcutRemind(activity, loaderInfo.getPackageName());
            }
        }
    }

    /**
     * Same check as ShortcutSuccessRunnable, posted from onFailure.
     */
    class ShortcutCheckRunnable implements Runnable {
        @Override public void run() {
            if (checkBox.isChecked()) {
                ShortcutUtils.dispatchShortcutRemind(activity, loaderInfo.getPackageName());
            }
        }
    }
}
