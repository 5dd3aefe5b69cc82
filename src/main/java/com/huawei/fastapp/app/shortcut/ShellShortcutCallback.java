/*
 * Receives the outcome of the shell quick app connection that AppInfoCallback sets up. On success
 * it sends the shortcut result, records an agreed FROM_DIALOG report and closes the activity. On
 * failure it creates the shortcut directly through ShortcutHelper.addShortcutWithIcon, using the
 * icon string fetched earlier.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * shell Shortcut callback
 */
public class ShellShortcutCallback implements ShellCallback {
    public final AppInfoCallback owner;

    /**
     * Icon string from the app info result; used only by the failure fallback.
     */
    public final String iconStr;

    public ShellShortcutCallback(AppInfoCallback owner, String iconStr) {
        this.owner = owner;
        this.iconStr = iconStr;
    }

    @Override
    public void onSuccess() {
        FastLogUtils.iF("CreateShortcut", "create shell app shortcut success");
        ShortcutUtils.notifyShortcutResult(owner.activity, true,owner.qs.getPackageName());
        ShortcutHelper.reportShortcutResult(
                owner.activity.getApplicationContext(), owner.qs,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG,
                        "true", 2, false, true));
        FastLogUtils.iF("CreateShortcut", "activity finish: " + owner.activity);
        owner.activity.finish();
    }

    @Override
    public void onFailure() {
        Activity act = owner.activity;
        if (act == null) {
            FastLogUtils.eF("CreateShortcut", "onFailAndThenContinue activity is null");
            return;
        }
        ShortcutHelper.addShortcutWithIcon(act, owner.qs, iconStr);
    }
}
