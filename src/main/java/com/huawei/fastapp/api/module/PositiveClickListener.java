/*
 * Starts a shell quick-app install when the user presses the dialog button it is registered on.
 * onClick builds a ShellQuickAppController from the loader's package, version and rpk names,
 * attaches a ShellInstallCallback that wraps this listener, and connects. That callback later
 * reads this object's fields to finish the shortcut work, so all of them are captured once in the
 * constructor.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class PositiveClickListener implements DialogInterface.OnClickListener {
    public final ShortcutModule shortcutModule;
    public final Activity activity;
    public final LoaderInfo loaderInfo;
    public final JSCallback callback;
    public final String uri;
    public final String name;
    public final String iconPath;
    public final CheckBox checkBox;
    /**
     * checkBoxResult is fixed at construction, while checkBox is read live later, so the two can
     * disagree by the time the install completes.
     */
    public final int checkBoxResult;
    public final Context context;

    public PositiveClickListener(final ShortcutModule shortcutModule,
                                 final Activity activity,
                                 LoaderInfo loaderInfo,
                                 JSCallback callback,
                                 String uri,
                                 String name,
                                 String iconPath,
                                 CheckBox checkBox,
                                 int checkBoxResult,
                                 Context context) {
        this.shortcutModule = shortcutModule;
        this.activity = activity;
        this.loaderInfo = loaderInfo;
        this.callback = callback;
        this.uri = uri;
        this.name = name;
        this.iconPath = iconPath;
        this.checkBox = checkBox;
        this.checkBoxResult = checkBoxResult;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ShellQuickAppController sqaController =
                new ShellQuickAppController(
                        this.activity,
                        this.loaderInfo.getPackageName(),
                        this.loaderInfo.getVersionName(),
                        this.loaderInfo.getRpkName());
        sqaController.setInstallCallback(new ShellInstallCallback(this));
        // The install extra is set only for a FastSDKInstance; with start source S it becomes
        // "shortcut_api|S". Any other instance type leaves the extra unset.
        if ((shortcutModule.mQASDKInstance instanceof FastSDKInstance)) {
            FastSDKInstance sdkInstance = (FastSDKInstance) shortcutModule.mQASDKInstance;
            sqaController.setInstallExtra(
                    "shortcut_api|" + sdkInstance.getPlatformVersionInfo().getStartSource());
        }
        // Every setter runs before connect(), which is the last call in onClick.
        sqaController.setJsCallback(this.callback);
        sqaController.setLoaderInfo(this.loaderInfo);
        sqaController.connect();
    }
}
