package com.huawei.fastapp.app.shortcut;

import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.Map;

/**
 * Shortcut create listener
 */
public class ShortcutCreateListener implements ShellCallback {
    final ShortcutButton shortcutButton;

    private final AppInfo3 packageInfo;

    final LoaderInfo loaderInfo;

    private final Map params;

    private final MenuView menuView;

    private final QAComponent.ButtonCallBack buttonCallBack;

    /**
     * Constructor
     *
     * @param shortcutButton shortcut button
     * @param packageInfo AppInfo3
     * @param loaderInfo loaderInfo
     * @param params params
     * @param menuView menu view
     * @param buttonCallBack button callback
     */
    public ShortcutCreateListener(final ShortcutButton shortcutButton, final AppInfo3 packageInfo,
                                  final LoaderInfo loaderInfo, final Map params, final MenuView menuView,
                                  final QAComponent.ButtonCallBack buttonCallBack) {
        this.shortcutButton = shortcutButton;
        this.packageInfo = packageInfo;
        this.loaderInfo = loaderInfo;
        this.params = params;
        this.menuView = menuView;
        this.buttonCallBack = buttonCallBack;
    }

    @Override
    public void onFailure() {
        if (ShortcutUtils.createShortcutFromPackage(shortcutButton.getContext(), packageInfo, loaderInfo)) {
            params.put("eventStatusCode", 0);
            params.put("eventMessage", "createShortCut success.");
            UpdateDatabaseTask databaseTask = new UpdateDatabaseTask(this);
            // The database update runs on the work executor, off the calling thread.
            ExecutorHolder.getWorkExecutor().execute(databaseTask);
            shortcutButton.playAnimation(menuView);
        } else {
            FastLogUtils.eF("ShortcutButton", "the app do not have permission to create shortcut.");
            params.put("eventStatusCode", 200);
            params.put("eventMessage", "createShortCut failed.");
        }

        buttonCallBack.onReturn(params);
    }

    @Override
    public void onSuccess() {
        ShortcutUtils.notifyShortcutResult(shortcutButton.getContext(), true, packageInfo.getPackageName());
        UpdateDatabaseExtTask databaseExtTask = new UpdateDatabaseExtTask(this);
        ExecutorHolder.getWorkExecutor().execute(databaseExtTask);
        params.put("eventStatusCode", 0);
        params.put("eventMessage", "createShortCut success.");
        buttonCallBack.onReturn(params);
        shortcutButton.playAnimation(menuView);
    }
}
