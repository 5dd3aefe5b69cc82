/*
 * Handles the two outcomes of the shell install started by PositiveClickListener, taking all its
 * data from that listener's fields. onFallback adds the shortcut through ShortcutModule directly,
 * while onSuccess notifies the shortcut result and replies 0 to the JavaScript callback. Both then
 * post a center-shortcut step to the main thread 800 ms later, which acts only if the checkbox is
 * checked. Both also queue a database update with LaunchParams on ExecutorHolder's single
 * executor.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import com.huawei.fastapp.AppUsageReporter;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.ShellInstallListener;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;

import java.util.concurrent.ExecutorService;

public class ShellInstallCallback implements ShellInstallListener {
    final private PositiveClickListener listener;

    public ShellInstallCallback(PositiveClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads isChecked() when the delayed task runs, not when the install finished, so it follows
     * the checkbox state 800 ms later.
     */
    private void postCenterShortCut(final CheckBox checkBox,
                                    final Activity activity,
                                    final LoaderInfo loaderInfo) {
        if (checkBox.isChecked()) {
            listener.shortcutModule.addCenterShortCut(activity, loaderInfo.getPackageName());
        }
    }

    private void updateDatabaseOnClick(final LoaderInfo loaderInfo,
                                       final int checkBoxResult,
                                       final CheckBox checkBox) {
        listener.shortcutModule.updateDatabase(loaderInfo,
                new LaunchParams(AppUsageReporter.CreateShortCutSource.FROM_JS,
                        "true", checkBoxResult, checkBox.isChecked()));
    }

    /**
     * Unlike onSuccess, this path has no null guard: both deferred steps call
     * checkBox.isChecked(), so it needs a non-null checkBox.
     */
    @Override
    public void onFallback() {
        listener.shortcutModule.addShortcut(listener.callback,
                listener.loaderInfo,
                listener.uri,
                listener.name,
                listener.iconPath);
        // Posted to the main looper because it reads a CheckBox view and uses the activity, which
        // Android expects on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> postCenterShortCut(listener.checkBox, listener.activity, listener.loaderInfo),
                800L);

        ExecutorService singleThread = ExecutorHolder.getSingleExecutor();
        singleThread.execute(() -> updateDatabaseOnClick(
                listener.loaderInfo,
                listener.checkBoxResult,
                listener.checkBox
        ));
    }

    private void postCenterShortCutOnSuccess(final CheckBox checkBox,
                                    final Activity activity,
                                    final LoaderInfo loaderInfo) {
        if (checkBox.isChecked()) {
            listener.shortcutModule.addCenterShortCut(activity, loaderInfo.getPackageName());
        }
    }

    /**
     * Builds the same LaunchParams as updateDatabaseOnClick plus a trailing true argument.
     */
    private void updateDatabaseOnSuccess(final LoaderInfo loaderInfo,
                                       final int checkBoxResult,
                                       final CheckBox checkBox) {
        listener.shortcutModule.updateDatabase(loaderInfo,
                new LaunchParams(AppUsageReporter.CreateShortCutSource.FROM_JS,
                        "true", checkBoxResult, checkBox.isChecked(), true));
    }

    @Override
    public void onSuccess() {
        // This early return skips the shortcut notification, the center shortcut and the database
        // update; the caller gets 203 instead of 0, with the same message.
        if ((listener.shortcutModule.mQASDKInstance == null)
                || (listener.checkBox == null)) {
            listener.shortcutModule.callBackCreateShortcutRst(listener.callback,
                    203,
                    "addShortcut: success");
            return;
        }
        // 设置成功, 更新桌面状态
        ShortcutUtils.notifyShortcutResult(listener.context,
                true,
                listener.loaderInfo.getPackageName());
        listener.shortcutModule.callBackCreateShortcutRst(listener.callback,
                0,
                "addShortcut: success");

        new Handler(Looper.getMainLooper()).postDelayed(
                () -> postCenterShortCutOnSuccess(listener.checkBox, listener.activity, listener.loaderInfo),
                800L);
        ExecutorService singleThread = ExecutorHolder.getSingleExecutor();
        singleThread.execute(() -> updateDatabaseOnSuccess(
                listener.loaderInfo, listener.checkBoxResult, listener.checkBox));
    }
}
