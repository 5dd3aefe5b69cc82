/*
 * Receives a typed message in its intent, acts on it, then finishes at once with no transition
 * animation. Type 11, which is also the default, opens RpkLoaderActivityEntryH5 for a package, or
 * brings that package's running activity to the front and broadcasts the load details to it. Type
 * 12 asks H5ActivityManager to finish that package's activity. Any other type does nothing.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.H5ActivityManager;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Transparent activity that handles messages sent to the h5 process
 */
public class H5TransparentActivity extends AppCompatActivity {
    public static final String LOG_TAG = "H5TransparentActivity";

    /**
     * All extras of intentData are copied onto the new intent, so the package, reopen flag, source
     * and page read below come from it.
     */
    public final void launchRpkLoaderActivity(@NonNull Intent intentData) {
        Class<?> cls;
        try {
            // The target class is looked up by name; if it is absent, the launch is silently
            // dropped.
            cls = Class.forName("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5");
        } catch (ClassNotFoundException ex) {
            return;
        }

        Intent intent = new Intent(H5TransparentActivity.this, cls);
        intent.putExtras(intentData);
        String packageName = intent.getStringExtra("rpk_load_package");
        boolean isForceReopen = intent.getBooleanExtra("rpk_reopen", false);

        // reuse the running activity of this package instead of starting a new one
        if (!TextUtils.isEmpty(packageName) && !isForceReopen && H5ActivityManager.getInstance()
                .isActivityRunning(packageName)) {
            // Reuse needs a non-empty package, no rpk_reopen request and a running activity; if
            // the activity or the ActivityManager turns out null, control falls through to a fresh
            // launch.
            Activity activity = H5ActivityManager.getInstance().getActivity(packageName);
            if (activity != null) {
                ActivityManager activityManager = ActivityUtils.castTo(getSystemService(Context.ACTIVITY_SERVICE),
                        ActivityManager.class, false);
                if (activityManager != null) {
                    // The existing activity's task moves forward, then a local broadcast tells
                    // that activity which package, source and page were requested.
                    activityManager.moveTaskToFront(activity.getTaskId(), 0);
                    Intent actionIntent = new Intent("bring_fastapp_activity_front");
                    actionIntent.putExtra("rpk_load_package", packageName);
                    actionIntent.putExtra("rpk_load_source",
                            intent.getStringExtra("rpk_load_source"));
                    actionIntent.putExtra("rpk_load_page",
                            intent.getSerializableExtra("rpk_load_page"));
                    LocalBroadcastHelper.getInstance(activity).sendBroadcast(actionIntent);
                    // Returning here skips the fresh launch entirely.
                    return;
                }
            }
        }

        // Together these flags start the loader in a new, cleared task of its own on each launch,
        // apart from this transparent activity's task, which is finished right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        new StringBuilder().append("startActivity = ").append(packageName);
        // Called before startActivity, so this mark comes ahead of the new activity's launch.
        H5ActivityManager.getInstance().markActivityStarting();
        ActivityNavigator.startActivity(H5TransparentActivity.this, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new SafeIntent(this.getIntent());
        // A missing type defaults to 11, so an intent without it still launches the loader.
        int type = intent.getIntExtra("main_to_h5_process_message_type", 11);
        FastLogUtils.iF(LOG_TAG, "receive h5 message:" + type);
        switch (type) {
            case 11:
                launchRpkLoaderActivity(intent);
                break;
            case 12:
                String packageName = intent.getStringExtra("rpk_load_package");
                new StringBuilder().append("kill h5 packageName = ").append(packageName);
                if (!TextUtils.isEmpty(packageName)) {
                    // Only a non-empty package name is passed on; otherwise type 12 does nothing.
                    H5ActivityManager.getInstance().finishActivity(packageName);
                }
                break;
            default:
                break;
        }
        // Reached for every type, so this activity never stays open after handling one message.
        ActivityUtils.finishActivity(H5TransparentActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zero resources turn off the transition animation as this activity goes away.
        overridePendingTransition(0, 0);
    }
}
