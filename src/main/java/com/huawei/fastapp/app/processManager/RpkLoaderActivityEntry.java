/*
 * Shortcut entry activity that validates its intent and checks the "shortCut" launch limit. It
 * then reports a custom event and hands a SafeIntent wrapper to AppContext.launchActivity. The
 * intent's action selects one of two exits, and onPause reads the same action to decide whether to
 * suppress the transition animation.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.LaunchLimitHelper;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppNameUtils;
import com.huawei.hms.ui.SafeIntent;

public class RpkLoaderActivityEntry extends SafeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || SystemUtils3.isInvalidIntent(intent)) {
            FastLogUtils.eF("RpkLoaderActivityEntry", "getIntent() == null");
            IntentUtils.finishSafely(this);
            return;
        }

        // When the launch is blocked, the activity finishes before any event is reported or
        // anything is launched.
        boolean isSmallWindow = LaunchLimitHelper.isLaunchBlocked(this, "shortCut");
        if (isSmallWindow) {
            FastLogUtils.iF("RpkLoaderActivityEntry", "current device is not support,shortcut launcher cancel");
            IntentUtils.finishSafely(this);
            return;
        }

        MaintainDataReporter.getInstance().reportCustomEvent(this, "shortcutSource", AppNameUtils.getAppName(this));

        Intent safeIntent = new SafeIntent(intent);
        // Both rpk_load_* extras are removed from safeIntent, the intent that is launched.
        // getLaunchPackage below still reads the original intent.
        safeIntent.removeExtra("rpk_load_path");
        safeIntent.removeExtra("rpk_load_hash");
        // On the RpkShortAction branch the activity finishes immediately after launching.
        if (TextUtils.equals(safeIntent.getAction(), "com.huawei.fastapp.app.RpkShortAction")) {
            FastLogUtils.iF("RpkLoaderActivityEntry", "new jump activity");
            LaunchLimitHelper.reportLaunch(LaunchLimitHelper.getLaunchPackage(intent), "shortCut");
            AppContext.getInstance().launchActivity(this, safeIntent, null);
            IntentUtils.finishSafely(this);
        } else {
            FastLogUtils.iF("RpkLoaderActivityEntry", "old jump activity");
            LaunchLimitHelper.reportLaunch(LaunchLimitHelper.getLaunchPackage(intent), "shortCut");
            // On the other branch, finish is passed to launchActivity as a callback instead of
            // being called here.
            AppContext.getInstance().launchActivity(this, safeIntent, this::finish);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent intent = new SafeIntent(getIntent());
        // The pending transition is zeroed only for intents without RpkShortAction, which is the
        // "old jump" path of onCreate.
        if (TextUtils.equals(intent.getAction(), "com.huawei.fastapp.app.RpkShortAction")) {
            FastLogUtils.iF("RpkLoaderActivityEntry", "old jump onPause");
        } else {
            overridePendingTransition(0, 0);
        }
    }
}
