// Stand-in for the maker's app update SDK (an app-store update service, not available here).
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * No update store is reachable from this build, so every check fails as an unreachable server does (status 6,
 * CHECK_FAILED, as the callers read it) on the main thread, unless releaseCallBack came first.
 */
public final class UpdateSdkAPI {
    private static final int STATUS_CHECK_FAILED = 6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String serviceZone;

    private static volatile CheckUpdateCallBack pending;

    private UpdateSdkAPI() {
    }

    public static void setServiceZone(String zone) {
        serviceZone = zone;
    }

    public static void checkTargetAppUpdate(Context context, String packageName, CheckUpdateCallBack callBack) {
        answer(callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean showDialog,
        int checkType, boolean notifyCheck) {
        answer(callBack);
    }

    public static void releaseCallBack() {
        pending = null;
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        // No upgrade is ever offered, so there is no dialog to show.
    }

    private static void answer(final CheckUpdateCallBack callBack) {
        if (callBack == null) {
            return;
        }
        pending = callBack;
        MAIN.post(() -> {
            if (pending != callBack) {
                return;
            }
            pending = null;
            Intent intent = new Intent();
            intent.putExtra("status", STATUS_CHECK_FAILED);
            intent.putExtra("failcause", 0);
            callBack.onUpdateInfo(intent);
        });
    }
}
