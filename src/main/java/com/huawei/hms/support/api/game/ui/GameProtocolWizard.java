/*
 * Runs a protocol activity embedded in the bridge activity's intent and reports the outcome to
 * SystemManager, tagged with the protocol type. onBridgeActivityCreate saves the type and starts
 * the embedded intent for request 3003; if it cannot start it, it reports a canceled result
 * itself. onBridgeActivityResult forwards the data and finishes the bridge activity.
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

public class GameProtocolWizard implements IBridgeActivityDelegate {
    public static final String EXTRA_PROTOCOL_TYPE = "intent.extra.protocol.type";
    public static final int GMAE_PROTOCOL_REQUEST_CODE = 3003;
    public static final int PROTOCOL_TYPE_LOGIN = 0;
    public static final int PROTOCOL_TYPE_SHOW_FLOATWINDOW = 1;
    private static final String TAG = "GameProtocolWizard";
    /**
     * The protocol type is read from the launching intent, defaults to 0 (PROTOCOL_TYPE_LOGIN) and
     * is attached to the result later.
     */
    private int mProtocolType;
    private WeakReference<Activity> mThisWeakRef;

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.mThisWeakRef = new WeakReference(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                intent.getStringExtra("TestIntentProtocol");
                this.mProtocolType = intent.getIntExtra(EXTRA_PROTOCOL_TYPE, 0);
                Intent protocolIntent = (Intent) intent.getParcelableExtra("intent.extra.intent");
                if (protocolIntent != null && canLaunch(activity, protocolIntent)) {
                    // Returning here skips the fallback below, so only a protocol activity that
                    // actually started waits for a real result.
                    activity.startActivityForResult(protocolIntent, 3003);
                    return;
                }
            } catch (Exception e) {
                HMSLog.e(TAG, "intent has some error" + e.getMessage());
            }
        }
        // Reached when there is no intent or no embedded intent, when canLaunch refuses it, or
        // when reading the extras throws. SystemManager is still notified, with null, and the
        // activity finishes.
        onBridgeActivityResult(GMAE_PROTOCOL_REQUEST_CODE, Activity.RESULT_CANCELED, null);
    }

    private static boolean canLaunch(Activity activity, Intent target) {
        // URI grant flags are stripped from the target in place before it is resolved.
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ActivityInfo info = target.resolveActivityInfo(activity.getPackageManager(), 0);
        if (info == null || !info.exported) {
            HMSLog.e(TAG, "target activity is not launchable");
            return false;
        }
        return true;
    }

    public void onBridgeActivityDestroy() {
        this.mThisWeakRef = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 3003) {
            return false;
        }
        // The result code is not checked. Non-null data is tagged with the protocol type, and null
        // is passed on as it is.
        if (data != null) {
            data.putExtra(EXTRA_PROTOCOL_TYPE, this.mProtocolType);
        }
        SystemManager.getInstance().notifyProtocolStatus(data);
        Activity activity = getActivity();
        if (!(activity == null || activity.isFinishing())) {
            activity.finish();
        }
        return true;
    }

    private Activity getActivity() {
        return this.mThisWeakRef == null ? null : (Activity) this.mThisWeakRef.get();
    }

    public void onBridgeConfigurationChanged() {
    }

    public int getRequestCode() {
        return 0;
    }
}
