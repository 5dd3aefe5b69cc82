package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.bean.BetaInfo;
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
            LaunchParams param,
            AppInfo2 appInfo,
            boolean isConflict,
            UpdateCallback callback) {
        new StringBuilder().append("isRpkConflict:").append(isConflict);
        if (isConflict) {
            // The Activity cast holds only because checkFinClipUpdate returns early for any other
            // context type.
            ConflictHandler.getInstance().handleConflict((Activity) context, param, appInfo, callback);
        }
    }

    @Override
    public void checkFinClipUpdate(Context context, String packageName, Map<String, Object> params) {
        // No update check runs under the APK loader.
        if (QAEnvironment.isApkLoader()) {
            return;
        }

        if (!(context instanceof Activity)) {
            FastLogUtils.iF(TAG, "finClipCheckUpdate need activity");
            return;
        }
        Boolean isReOpen = (Boolean) params.get("reOpen");
        if (isReOpen) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        new StringBuilder().append("check rpk update:").append(packageName);
        // Refreshes the package record first, then registers a listener that sets
        // RpkUpdateManager's updated flag when it fires.
        RpkRepository.getInstance().refresh(packageName);
        RpkRepository.getInstance().registerListener(packageName, rpkPackageName -> RpkUpdateManager.INSTANCE.setUpdated(true));
        AppInfo2 appInfo = new AppInfo2();
        appInfo.setPackageName(packageName);

        appInfo.setVersionName((String) params.get("appVersion"));
        appInfo.setVersionCode(Integer.parseInt((String) params.get("appVersionCode")));
        appInfo.setOpenCacheStatus((String) params.get("openCacheStatus"));
        appInfo.setCertificate((String) params.get("certificate"));

        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPageUri((String) params.get("pageUri"));

        LaunchParams param = new LaunchParams();

        param.setForceUpdate(Boolean.parseBoolean((String) params.get("isForceUpdate")));
        param.setPageInfo(pageInfo);

        BetaInfo betaInfo = null;
        try {
            betaInfo = (BetaInfo) params.get("betaInfo");
            new StringBuilder().append("getBetaInfo:").append(betaInfo);
        } catch (Exception e) {}

        // A beta launch restarts the app for beta and skips the normal update check.
        if (betaInfo != null) {
            FastLogUtils.iF(TAG, "launch restart app for beta. packageName:" + betaInfo.getPackageName());
            BetaManager.getInstance().restartForBeta(packageName, betaInfo);
            return;
        }
        RpkUpdateManager.ConflictCallback conflictCallback =(isConflict, callback) -> handleRpkConflict(context, param, appInfo, isConflict, callback);

        String loadType = (String) params.get("loadType");
        // String.valueOf(0) is "0". A missing or different loadType takes the checkUpdate path,
        // which has no context.
        if (String.valueOf(0).equals(loadType)) {
            RpkUpdateManager.INSTANCE.checkUpdateWithContext(context, appInfo, conflictCallback);
        } else {
            RpkUpdateManager.INSTANCE.checkUpdate(appInfo, conflictCallback);
        }
    }
}
