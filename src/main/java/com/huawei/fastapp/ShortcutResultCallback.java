/*
 * Handles the answer of the delayed existence check run by ShortcutScheduler. When the shortcut
 * exists, it notifies the weakly held listener, reports success and stores a success flag.
 * Otherwise it shows the permission dialog, but only if the scheduler's context is an Activity.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.app.shortcut.ShortcutUtils;

public class ShortcutResultCallback implements ValueCallback3<Boolean> {
    public final ShortcutScheduler scheduler;

    public ShortcutResultCallback(ShortcutScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onResult(Boolean bool) {
        if (BooleanParser.isTrue(bool)) {
            ShortcutManager2.CompleteListener referent = BooleanParser.getReferent(this.scheduler.reference);
            // The listener may never have been given or may already be collected, so null is
            // skipped.
            if (referent != null) {
                referent.onComplete();
            }
            BiReporter.getInstance().reportShortcutResult(this.scheduler.context, true, "");
            SettingsStore.getInstance(this.scheduler.context).putBoolean2("create_manager_shoutcut_sucess", true);
        } else if (this.scheduler.context instanceof Activity) {
            ShortcutUtils.showPermissionDialog((Activity) this.scheduler.context, this.scheduler.showPermission);
        }
    }
}
