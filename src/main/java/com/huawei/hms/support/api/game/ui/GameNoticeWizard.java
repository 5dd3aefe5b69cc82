/*
 * Shows a game notice activity and, when it returns a detail link, opens that link with a VIEW
 * intent. If a required client package is missing or too old, it first runs an update.
 * onBridgeActivityCreate starts the embedded notice intent for request 3001, and its result goes
 * to onResultGameNotice, which either opens the link or starts an update with request 3002. The
 * update result goes to onResultUpdate, which reuses the link, package name and minimum version
 * that onResultGameNotice saved in fields. The bridge activity finishes once the link is opened or
 * the flow ends.
 */
package com.huawei.hms.support.api.game.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.manager.UpdateManager;
import com.huawei.hms.update.ui.UpdateBean;
import com.huawei.hms.utils.PackageManagerHelper;

import java.lang.ref.WeakReference;

public class GameNoticeWizard implements IBridgeActivityDelegate {
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private static final int GMAE_NOTICE_REQUEST_CODE = 3001;
    private static final int GMAE_NOTICE_UPDATE_CODE = 3002;
    private static final String TAG = "GameNoticeWizard";
    /**
     * detailUrl, minVersion and packageName carry data from the notice result to the later update
     * result; a minVersion of 0 means there is no version requirement.
     */
    private String detailUrl = null;
    private int minVersion = 0;
    private String packageName = null;
    private WeakReference<Activity> mThisWeakRef;

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.mThisWeakRef = new WeakReference(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                intent.getStringExtra("TestIntentNotice");
                Intent noticeIntent = (Intent) intent.getParcelableExtra("intent.extra.intent");
                // The embedded intent starts only if it is present and canLaunch accepts it;
                // errors while reading the extras are logged.
                if (noticeIntent != null && canLaunch(activity, noticeIntent)) {
                    activity.startActivityForResult(noticeIntent, 3001);
                }
            } catch (Exception e) {
                HMSLog.e(TAG, "intent has some error" + e.getMessage());
            }
        }
    }

    private static boolean canLaunch(Activity activity, Intent target) {
        // Clears URI grant flags on the target in place, then accepts it only if it resolves to an
        // exported activity.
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

    private Activity getActivity() {
        return this.mThisWeakRef == null ? null : (Activity) this.mThisWeakRef.get();
    }

    public void onBridgeActivityDestroy() {
        this.mThisWeakRef = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // With no activity left there is nothing to finish, so the result is consumed and ignored.
        if (activity == null) {
            return true;
        }
        if (requestCode == 3001) {
            // A successful notice result with data moves the flow on; missing data or any other
            // result code ends the flow by finishing.
            if (resultCode == -1) {
                if (data == null) {
                    activity.finish();
                } else {
                    onResultGameNotice(activity, data);
                }
            } else {
                activity.finish();
            }
        } else if (requestCode == 3002) {
            onResultUpdate(activity, resultCode, data);
        }
        return true;
    }

    private void onResultGameNotice(Activity activity, Intent data) {
        try {
            // Reading the extra is guarded because unparcelling the result intent can throw; if it
            // fails, the flow ends.
            this.detailUrl = data.getStringExtra("detailUrl");
        } catch (Exception e) {
            HMSLog.e(TAG, "intent has some error" + e.getMessage());
            activity.finish();
            return;
        }
        // Without a link there is nothing to open, so the activity finishes at once.
        if (TextUtils.isEmpty(this.detailUrl)) {
            activity.finish();
            return;
        }
        this.packageName = data.getStringExtra("clientPackageName");
        this.minVersion = data.getIntExtra("clientVersionCode", 0);
        String clientAppId = data.getStringExtra("clientAppId");
        // Missing extras give a null package or version 0, so needInstallPackage returns false and
        // the link opens directly.
        boolean needInstallPackage = needInstallPackage(activity, this.packageName, this.minVersion);
        if (needInstallPackage) {
            UpdateBean updateBean = new UpdateBean();
            updateBean.setHmsOrApkUpgrade(true);
            updateBean.setClientPackageName(this.packageName);
            updateBean.setClientVersionCode(this.minVersion);
            updateBean.setClientAppId(clientAppId);
            // Returns without finishing, so the bridge activity stays open to receive the 3002
            // update result.
            UpdateManager.startUpdate(activity, 3002, updateBean);
            return;
        }
        // A missing viewer is only logged; the activity finishes either way.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.detailUrl));
        try {
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            HMSLog.e(TAG, "ActivityNotFoundException" + e.getMessage());
        }
        activity.finish();
    }

    private void onResultUpdate(Activity activity, int resultCode, Intent data) {
        int installResult;
        Intent viewIntent;
        StringBuilder stringBuilder;
        // On RESULT_OK, the link opens only if the update reports result 0 and the saved link is
        // non-empty; 0 is also the default when the extra is missing.
        if (resultCode == -1) {
            installResult = data.getIntExtra("intent.extra.RESULT", 0);
            if (installResult == 0 && !TextUtils.isEmpty(this.detailUrl)) {
                viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.detailUrl));
                try {
                    activity.startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("ActivityNotFoundException");
                    stringBuilder.append(e.getMessage());
                    HMSLog.e(TAG, stringBuilder.toString());
                }
            }
        } else if (resultCode == 0 && !TextUtils.isEmpty(this.packageName) && this.minVersion != 0 && !TextUtils.isEmpty(this.detailUrl)) {
            boolean needInstallPackage = needInstallPackage(activity, this.packageName, this.minVersion);
            if (!needInstallPackage) {
                viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.detailUrl));
                try {
                    activity.startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("ActivityNotFoundException");
                    stringBuilder.append(e.getMessage());
                    HMSLog.e(TAG, stringBuilder.toString());
                }
            }
        }
        // Every update result ends with the activity finishing, whether or not the link was
        // opened.
        activity.finish();
    }

    private boolean needInstallPackage(Context context, String packageName, int minVersion) {
        // With no context, no package name or no required version, no install is needed.
        if (context == null || TextUtils.isEmpty(packageName) || minVersion == 0) {
            return false;
        }
        boolean z = true;
        PackageManagerHelper packageManagerHelper = new PackageManagerHelper(context);
        PackageManagerHelper.PackageStates packageStates = packageManagerHelper.getPackageStates(packageName);
        // An installed package needs an install only when it is older: with minVersion 100,
        // version 99 returns true and version 100 returns false. A package that is not installed
        // always returns true.
        if (!PackageManagerHelper.PackageStates.NOT_INSTALLED.equals(packageStates)) {
            int packageVersionCode = packageManagerHelper.getPackageVersionCode(packageName);
            if (packageVersionCode >= minVersion) {
                z = false;
            }
        }
        return z;
    }

    public void onBridgeConfigurationChanged() {
    }

    public int getRequestCode() {
        return 0;
    }
}
