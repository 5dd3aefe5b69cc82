/*
 * Carries everything the shortcut confirm dialog gathered and, when the user confirms, hands
 * creation off to a ShellQuickAppController for the running app. The controller reports back
 * through a ShortcutCreateCallback that reads these public fields, so the fields stay fixed for as
 * long as that callback may run.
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

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ShortcutModule module;
    public final Activity activity;
    public final LoaderInfo loadInfo;
    public final JSCallback callback;
    public final String changedPath;
    public final String changedName;
    public final String changedIcon;
    public final CheckBox checkBox;
    /**
     * Comes from ShortcutModule.dealCheckBox: 1 when the center-shortcut checkbox was shown, 0
     * otherwise; it is passed on into the AgreementState records.
     */
    public final int checkBoxType;
    public final Context context;

    public ConfirmClickListener(ShortcutModule module, Activity activity, LoaderInfo loadInfo, JSCallback callback,
                                String changedPath, String changedName, String changedIcon,
                                CheckBox checkBox, int checkBoxType, Context context) {
        this.module = module;
        this.activity = activity;
        this.loadInfo = loadInfo;
        this.callback = callback;
        this.changedPath = changedPath;
        this.changedName = changedName;
        this.changedIcon = changedIcon;
        this.checkBox = checkBox;
        this.checkBoxType = checkBoxType;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dlg, int id) {
        // The controller is built from loadInfo's package name, detail id and rpk name, so
        // loadInfo must not be null here.
        ShellQuickAppController bindController = new ShellQuickAppController(activity, loadInfo.getPackageName(),
                loadInfo.getAgDetailID(), loadInfo.getRpkName());
        bindController.setCallBack(new ShortcutCreateCallback(ConfirmClickListener.this));
        // Only a FastSDKInstance gets the shortcut_api|<source> extra info; other instance types
        // connect without it.
        if (module.mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) module.mQASDKInstance;
            bindController.setExtraInfo("shortcut_api|" +
                    fastSDKInstance.getPackageInfo().getSource());
        }
        bindController.setJsCallback(callback);
        bindController.setLoaderInfo(loadInfo);
        // connect is called last, after the shell callback, JS callback and loader info are all
        // set on the controller.
        bindController.connect();
    }
}
