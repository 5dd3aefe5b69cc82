/*
 * Launches a login activity carried as a parcelable extra in the bridge activity's intent, then
 * reports the outcome to SystemManager. onBridgeActivityCreate checks the embedded intent with
 * canLaunch and starts it for request code 3000. onBridgeActivityResult passes on the returned
 * data when the result is OK, or null otherwise, and then finishes the bridge activity.
 */
package com.huawei.hms.support.api.game.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.support.api.game.ui.sysobs.SystemManager;
import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class GameLoginWizard implements IBridgeActivityDelegate {
    public static final int GMAE_LOGIN_REQUEST_CODE = 3000;
    private static final String TAG = "GameLoginWizard";
    private WeakReference<Activity> mThisWeakRef;

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.mThisWeakRef = new WeakReference(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                intent.getStringExtra("TestIntentLogin");
                Intent loginIntent = (Intent) intent.getParcelableExtra("intent.extra.intent");
                // The login intent starts only when the extra is present and canLaunch accepts it;
                // exceptions from reading the extras are logged, not rethrown.
                if (loginIntent != null && canLaunch(activity, loginIntent)) {
                    activity.startActivityForResult(loginIntent, 3000);
                }
            } catch (Exception e) {
                HMSLog.e(TAG, "intent has some error" + e.getMessage());
            }
        }
    }

    private static boolean canLaunch(Activity activity, Intent target) {
        // URI grant flags are cleared on the target itself, so the intent that is later started
        // carries none of those grants.
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ActivityInfo info = target.resolveActivityInfo(activity.getPackageManager(), 0);
        // Only a resolvable activity that is marked exported is accepted; no match, or an activity
        // that is not exported, returns false.
        if (info == null || !info.exported) {
            HMSLog.e(TAG, "target activity is not launchable");
            return false;
        }
        return true;
    }

    public void onBridgeActivityDestroy() {
        this.mThisWeakRef = null;
    }

    private Activity getActivity() {
        return this.mThisWeakRef == null ? null : (Activity) this.mThisWeakRef.get();
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left unhandled, and false is returned.
        if (requestCode != 3000) {
            return false;
        }
        if (resultCode == -1) {
            SystemManager.getInstance().notifyLoginStatus(data);
        } else {
            SystemManager.getInstance().notifyLoginStatus(null);
        }
        Activity activity = getActivity();
        // finish is skipped when the activity has been collected or is already finishing.
        if (!(activity == null || activity.isFinishing())) {
            activity.finish();
        }
        return true;
    }

    public void onBridgeConfigurationChanged() {
    }

    public int getRequestCode() {
        return 0;
    }
}
