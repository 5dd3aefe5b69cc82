/*
 * Starts an update check for a package being opened, driven by a string-keyed parameter map.
 * checkFinClipUpdate returns early under the APK loader, for a non-Activity context, on a reopen
 * or for an empty package name. Otherwise it re-registers a repository listener that flags the
 * package as updated and builds AppInfo2 and LoaderInfo from the map. It then either restarts the
 * app for a beta build or runs one of two RpkUpdateTask checks. Those checks report back through a
 * callback that passes conflicts to RpkConflictResolver via handleRpkConflict.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.bean.BetaInfo;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.Map;

public class FinClipAppRpkCheckAdapter implements RpkUpdateChecker{
    public static final String TAG = "FinClipAppRpkCheckAdapter";

    /**
     * 处理冲突
     */
    public static void handleRpkConflict(
            Context context,
            LoaderInfo param,
            AppInfo2 appInfo,
            boolean isConflict,
            AppPackageInfo callback) {
        new StringBuilder().append("isRpkConflict:").append(isConflict);
        if (isConflict) {
            // The cast requires an Activity; checkFinClipUpdate checks this before it builds the
            // callback that leads here.
            RpkConflictResolver.getInstance().onConflictReceived((Activity) context, param, appInfo, callback);
        }
    }

    @Override
    public void checkFinClipUpdate(Context context, String packageName, Map<String, Object> params) {
        if (QAEnvironment.isApkLoader()) {
            return;
        }

        if (!(context instanceof Activity)) {
            FastLogUtils.iF(TAG, "finClipCheckUpdate need activity");
            return;
        }
        // params must hold a Boolean under reOpen, and a true value skips the whole check.
        Boolean isReOpen = (Boolean) params.get("reOpen");
        if (isReOpen) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        new StringBuilder().append("check rpk update:").append(packageName);
        // Drops the package's earlier listener first, then registers one that sets the package's
        // update flag when an update arrives.
        RpkRepository.getInstance().unregister(packageName);
        RpkRepository.getInstance().register(packageName, rpkPackageName -> UpdateManager.getInstance().setUpdateFlag(packageName, true));
        AppInfo2 appInfo = new AppInfo2();
        appInfo.setPackageName(packageName);

        appInfo.setVersionName((String) params.get("appVersion"));
        // appVersionCode must be a decimal string, for example "1020" becomes 1020; any other
        // value makes Integer.parseInt throw NumberFormatException.
        appInfo.setVersionCode(Integer.parseInt((String) params.get("appVersionCode")));
        appInfo.setOpenCacheStatus((String) params.get("openCacheStatus"));
        appInfo.setCertificate((String) params.get("certificate"));

        RpkPageInfo pageInfo = new RpkPageInfo();
        pageInfo.setPageUri((String) params.get("pageUri"));

        LoaderInfo param = new LoaderInfo();

        // Boolean.parseBoolean gives true only for "true" in any letter case, and false for a
        // missing value or anything else.
        param.setForceUpdate(Boolean.parseBoolean((String) params.get("isForceUpdate")));
        param.setRpkPageInfo(pageInfo);

        BetaInfo betaInfo = null;
        try {
            betaInfo = (BetaInfo) params.get("betaInfo");
            new StringBuilder().append("getBetaInfo:").append(betaInfo);
        } catch (Exception e) {}

        // A beta build found in params takes precedence: the app is restarted for it and neither
        // update check runs.
        if (betaInfo != null) {
            FastLogUtils.iF(TAG, "launch restart app for beta. packageName:" + betaInfo.getPackageName());
            AppLifetimeManager.getInstance().launchBetaRestart(context, betaInfo);
            return;
        }
        // The lambda captures this call's context, loader info and app info, so a conflict
        // reported later is resolved against this launch.
        RpkUpdateTask.RpkUpdateCallback conflictCallback =(isConflict, callback) -> handleRpkConflict(context, param, appInfo, isConflict, callback);

        String loadType = (String) params.get("loadType");
        // String.valueOf(0) is "0". A missing or different loadType (a package loaded from a uri)
        // takes the context-free check, which looks only for a newer saved beta build.
        if (String.valueOf(0).equals(loadType)) {
            RpkUpdateTask.INSTANCE.checkRpkUpdate(context, appInfo, conflictCallback);
        } else {
            RpkUpdateTask.INSTANCE.checkBetaUpdate(appInfo, conflictCallback);
        }
    }
}
