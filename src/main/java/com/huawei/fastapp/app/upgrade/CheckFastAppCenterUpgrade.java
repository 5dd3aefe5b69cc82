/*
 * Starts client update checks through the app market or the update SDK and reacts to their
 * results. checkUpdate launches the market's update screen when the market package is installed,
 * and uses the SDK with MustUpdateCallBack when it is not or when the launch fails. The two
 * interval methods run SDK checks on a pool thread at most once per seven days each, keeping
 * separate timestamps in FastAppPreferenceManager, and answer with SelectUpdateCallBack. Both
 * callbacks report each result to BiReporter; MustUpdateCallBack can finish the calling activity,
 * while SelectUpdateCallBack shows the SDK update dialog.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.ResourceEntry;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class CheckFastAppCenterUpgrade {

    public static final String logTag = "CheckFastAppCenterUpgrade";

    public static final String appMarketUpdateAction =
        "com.huawei.appmarket.intent.action.ThirdUpdateAction";

    public static final String appMarketPackage = "com.huawei.appmarket";

    public static final String EXTRA_PACKAGE_NAME = "APP_PACKAGENAME";

    public static final int UPDATE_TYPE_MANAGER = 2;

    public static final String KEY_HAS_CHECK = "hascheck";

    public static final String KEY_CHECK_TIME = "checktime";

    public static final String KEY_CHECK_TIME_FROM_MANAGER = "checktime_from_manager";

    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an int (limit
     * about 2.1 billion).
     */
    public static final int CHECK_INTERVAL_MILLIS = 7 * 24 * 60 * 60 * 1000;

    /**
     * checkUpdate sets this to whether the market package is installed, not to whether the launch
     * succeeded.
     */
    public static boolean isUpdateLaunched = false;

    public static void launchAppMarketUpdate(String packageName, Context context) {
        Intent intent = new Intent(appMarketUpdateAction);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        try {
            intent.setPackage(appMarketPackage);
            // Request code 1 is the one UpgradeBaseActivity.onActivityResult handles; the cast
            // requires the context to be an Activity.
            ActivityStarter.startActivityForResult((Activity) context, intent, 1);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            MustUpdateCallBack updCallBack = new MustUpdateCallBack(context);
            UpdateSdkAPI.setServiceZone(AgreementUtil.INSTANCE.getEffectiveCountryCode());
            UpdateSdkAPI.checkClientOTAUpdate(context, updCallBack, true, 0, false);

        }
    }


    public static void checkUpdateOncePerInterval(final Context context) {
        // -1 marks a key that was never written, so the first call on a device always checks.
        long lastCheckTime = FastAppPreferenceManager.getInstance(context)
                                 .getLongValue(KEY_CHECK_TIME, -1);
        long currentTime = System.currentTimeMillis();
        // Example: a check stored 3 days ago is skipped and one stored 8 days ago runs; a clock
        // set back makes the difference negative, which also skips.
        if (lastCheckTime == -1 || currentTime - lastCheckTime > CHECK_INTERVAL_MILLIS) {
            // The timestamp is written before the check runs, so a check that fails still counts
            // toward the interval.
            FastAppPreferenceManager.getInstance(context)
                .putLong(KEY_CHECK_TIME, currentTime);

            Runnable checkUpgradeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    SelectUpdateCallBack updCallBack = new SelectUpdateCallBack(context);
                    UpdateSdkAPI.setServiceZone(AgreementUtil.INSTANCE.getEffectiveCountryCode());
                    UpdateSdkAPI.checkClientOTAUpdate(context, updCallBack, false, 0, false);

                }
            };
            // The SDK call runs on a pool thread, so this method returns at once.
            ThreadPools2.getExecutor()
                .execute(checkUpgradeRunnable);
        }
    }

    public static void checkEngineUpdateFromManager(final Context context) {
        long lastCheckTime = FastAppPreferenceManager.getInstance(context)
                                 .getLong(KEY_CHECK_TIME_FROM_MANAGER, -1L);
        long currentTime = System.currentTimeMillis();
        boolean isOevrtime = false;
        if (lastCheckTime == -1 || currentTime - lastCheckTime > CHECK_INTERVAL_MILLIS) {
            FastAppPreferenceManager.getInstance(context)
                .putLong(KEY_CHECK_TIME_FROM_MANAGER, currentTime);
            isOevrtime = true;
        }
        new StringBuilder().append("checkEngineUpdateFromManager isOevrtime=").append(
            isOevrtime);
        if (isOevrtime) {
            Runnable checkUpgradeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    SelectUpdateCallBack updCallBack =
                        new SelectUpdateCallBack(context, UPDATE_TYPE_MANAGER);
                    UpdateSdkAPI.setServiceZone(AgreementUtil.INSTANCE.getEffectiveCountryCode());
                    UpdateSdkAPI.checkClientOTAUpdate(context, updCallBack, false,
                        0,
                        false);

                }
            };
            ThreadPools2.getExecutor()
                .execute(checkUpgradeRunnable);
        }
    }

    public static void releaseUpdateCallBack() {
        UpdateSdkAPI.releaseCallBack();
    }

    public static void checkUpdate(final Context context) {
        isUpdateLaunched = AppUtils3.isPackageInstalled(context, appMarketPackage);

        // The market is handed this app's own package name.
        if (isUpdateLaunched) {
            launchAppMarketUpdate(context.getPackageName(), context);
        } else {
            // Without the market, the SDK check is started on the calling thread, unlike the two
            // interval methods.
            MustUpdateCallBack updCallBack = new MustUpdateCallBack(context);
            UpdateSdkAPI.setServiceZone(AgreementUtil.INSTANCE.getEffectiveCountryCode());
            UpdateSdkAPI.checkClientOTAUpdate(context, updCallBack, true, 0, false);
        }
    }

    /**
     * Callback for checks started by checkUpdate and launchAppMarketUpdate; it keeps its Context
     * to show toasts and to finish an activity.
     */
    public static class MustUpdateCallBack implements CheckUpdateCallBack {

        public Context context;

        public MustUpdateCallBack(Context context) {
            this.context = context;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // -99 stands in the logs and report for an extra the intent does not carry.
            int status = safeIntent.getIntExtra("status", -99);
            int rtnCode = safeIntent.getIntExtra("failcause", -99);
            String reason = safeIntent.getStringExtra("failreason");
            String sign = safeIntent.getStringExtra("requestsign");

            FastLogUtils.iF(logTag, "onUpdateInfo------------------>status:" + status
                + " rtnCode: " + rtnCode + " reason: " + reason + " sign: " + sign);
            ResourceEntry resourceEntry =
                new ResourceEntry("MustUpdate", status, rtnCode, reason, sign);
            // Each result is reported before any UI step, so a failure further down does not lose
            // the report.
            BiReporter.getInstance()
                .report(resourceEntry);
            // Read from the raw intent rather than through safeIntent.
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            try {
                // Only statuses 6 and 3 raise a toast, with different durations (0 is short, 1 is
                // long).
                if (status == 6) {
                    Toast.makeText(context, 1897007174,
                        0).show();
                } else if (status == 3) {
                    Toast.makeText(context, 1897005786,
                        1).show();
                }
                Object serializableExtra = intent.getSerializableExtra("updatesdk_update_info");
                // The cast gives null for an absent extra or another type, so setDevType_ runs
                // only on a real info object.
                ApkUpgradeInfo updateInfo = SystemUtils3.castTo(serializableExtra, ApkUpgradeInfo.class, true);
                if (updateInfo != null) {
                    updateInfo.setDevType_(1);
                    new StringBuilder().append(
                        "onUpdateInfo status: ").append(
                        status).append(",failcause: ").append(rtnCode).append(
                        ",isExit: ").append(isExit).append(", info.");
                }
            } catch (Exception e) {}
            new StringBuilder().append(
                "onUpdateInfo status: ").append(
                status).append(",failcause: ").append(rtnCode).append(",isExit: ").append(
                isExit);
            // This step sits outside the try, so the activity still finishes when the toast or
            // cast throws.
            if (isExit) {
                // 更新方式为强制更新，不升级时则退出应用
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent != null) {
                int downloadStatus = intent.getIntExtra("downloadStatus", -99);
                int installState = intent.getIntExtra("installState", -99);
                int installType = intent.getIntExtra("installType", -99);
                new StringBuilder().append("onMarketInstallInfo installState: ").append(
                    installState).append(",installType: ").append(
                    installType).append(",downloadCode: ").append(downloadStatus);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            new StringBuilder().append("onMarketStoreError responseCode: ").append(
                responseCode);

        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            new StringBuilder().append("onUpdateStoreError responseCode: ").append(
                responseCode);
        }
    }

    /**
     * updateType stays 0 with the one-argument constructor, so only the two-argument form with
     * UPDATE_TYPE_MANAGER takes the manager branch of onUpdateInfo.
     */
    public static class SelectUpdateCallBack implements CheckUpdateCallBack {

        public Context context;

        public int updateType;

        public SelectUpdateCallBack(Context context) {
            this.context = context;
        }

        public SelectUpdateCallBack(Context context, int updateType) {
            this.context = context;
            this.updateType = updateType;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            int status = safeIntent.getIntExtra("status", -99);
            int rtnCode = safeIntent.getIntExtra("failcause", -99);
            String reason = safeIntent.getStringExtra("failreason");
            String sign = safeIntent.getStringExtra("requestsign");
            FastLogUtils.iF(logTag, "onUpdateInfo------------------>status:" + status
                + " rtnCode: " + rtnCode + " reason: " + reason + " sign: " + sign);
            // Manager checks bypass the status filter in handleUpdateStatus and show the dialog
            // whenever update info is present; reports are tagged "Manager" or "FastAppCenter" by
            // branch.
            if (updateType == UPDATE_TYPE_MANAGER) {
                showUpdateDialogFromIntent(intent);
                ResourceEntry resourceEntry =
                    new ResourceEntry("Manager", status, rtnCode, reason, sign);
                BiReporter.getInstance()
                    .report(resourceEntry);
            } else {
                handleUpdateStatus(intent, status, rtnCode);
                ResourceEntry resourceEntry =
                    new ResourceEntry("FastAppCenter", status, rtnCode, reason, sign);
                BiReporter.getInstance()
                    .report(resourceEntry);
            }
        }

        public final void showUpdateDialogFromIntent(Intent intent) {
            try {
                Serializable serializableExtra = intent.getSerializableExtra("updatesdk_update_info");
                // instanceof also rejects an absent extra; any exception from reading the extra or
                // showing the dialog is dropped.
                if (serializableExtra instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) serializableExtra).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) serializableExtra,
                        false);
                }
            } catch (Exception e) {}
        }

        public final void handleUpdateStatus(Intent intent, int status, int rtnCode) {
            // KEY_HAS_CHECK makes a status-7 result skip the dialog once. Trace: flag false and
            // status 7 stores true and returns; the next result finds true, stores false and goes
            // on to the dialog whatever its status; flag false with any other status goes straight
            // to the dialog.
            boolean hasCheck = FastAppPreferenceManager.getInstance(context)
                                   .getBoolean(KEY_HAS_CHECK, false);
            String msg = "status " + status + "hascheck " + hasCheck;
            if (hasCheck) {
                FastAppPreferenceManager.getInstance(context)
                    .putBoolean(KEY_HAS_CHECK, false);
            } else {
                if (7 == status) {
                    FastAppPreferenceManager.getInstance(context)
                        .putBoolean(KEY_HAS_CHECK, true);
                    return;
                }
            }
            // Unlike MustUpdateCallBack, this callback never finishes an activity when
            // compulsoryUpdateCancel is set.
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            try {
                Serializable serializableExtra = intent.getSerializableExtra(
                    "updatesdk_update_info");
                // An absent or foreign extra shows nothing, even after the flag let the result
                // through.
                if (serializableExtra instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) serializableExtra).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) serializableExtra,
                        false);
                    new StringBuilder().append(
                        "onUpdateInfo status: ").append(status).append(",failcause: ").append(rtnCode).append(",isExit: ").append(
                        isExit).append(",updateInfo");
                }
            } catch (Exception e) {}
            new StringBuilder().append("onUpdateInfo status: ").append(
                status).append(",failcause: ").append(rtnCode).append(",isExit: ").append(
                isExit);
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent != null) {
                int downloadStatus = intent.getIntExtra("downloadStatus", -99);
                int installState = intent.getIntExtra("installState", -99);
                int installType = intent.getIntExtra("installType", -99);
                new StringBuilder().append("onMarketInstallInfo installState: ").append(
                    installState).append(",installType: ").append(
                    installType).append(",downloadCode: ").append(downloadStatus);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            new StringBuilder().append("onMarketStoreError responseCode: ").append(
                responseCode);

        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            new StringBuilder().append("onUpdateStoreError responseCode: ").append(
                responseCode);
        }
    }
}
