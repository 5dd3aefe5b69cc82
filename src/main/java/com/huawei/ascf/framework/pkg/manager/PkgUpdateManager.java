/*
 * Keeps a running app instance's package current. checkForUpdate hands the work to a background
 * thread, where fetchOnlinePkg asks PkgQueryManager for the online package info and
 * handleOnlinePkg compares its version code with the local one. A higher online version starts
 * UpdateUtils.checkPkgUpdate when the version table holds rows for the app, and an equal version
 * only refreshes the stored record. Once valid online info arrives, the local privacy and
 * agreement URLs are overwritten and a pkgInfoUpdateEvent is emitted, whatever the version result.
 * launchInstance is a separate step that restarts the runtime on the new version and removes the
 * previous session's version directory.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.LoadingDialogHelper;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.update.UpdateUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.util.List;

public class PkgUpdateManager {
    /**
     * 使用新版本启动
     *
     * @param appInstance 应用实例
     */
    public static void launchInstance(AppInstance appInstance) {
        // A null instance is ignored, so the loading dialog is never shown for it.
        if (appInstance == null) {
            return;
        }

        Context context = appInstance.getContext();
        LoadingDialogHelper.getInstance().showLoading(context);

        // 记录旧会话版本目录，切换到新版本后删除
        File sessionFile = StorageUtil.getVersionDir(context, AppInstanceManager.getCurrentAppId(),
                AppInstanceManager.getSessionVersion(), PkgQueryManager.getPkgType(appInstance.getPkgInfo()));
        // The old directory must be resolved before this call, because getVersionDir reads the
        // session version, which from here on holds the new package's version code.
        AppInstanceManager.setSessionVersion(appInstance.getPkgInfo().getVersionCode());

        // 初始化应用配置
        Intent intent = new Intent();
        // The intent carries only the app id and a package name built from it: for app id 123 the
        // name is com.atomicservice.123.
        intent.putExtra("app_id", appInstance.getAppConfig().getAppId());
        intent.putExtra("ascfPackageName", "com.atomicservice." + appInstance.getAppConfig().getAppId());
        StartOptions cliOptions = new StartOptions(intent);
        appInstance.getAppConfig().setCliOptions(cliOptions);
        LaunchOptions launchOptions = new LaunchOptions(appInstance.getActivity(), new SafeIntent(intent));
        appInstance.getAppConfig().setLaunchOptions(launchOptions);
        // Order matters here: both option objects are stored on the app config, then initConfig
        // runs, then the runtime restarts, and the old session directory is deleted only after the
        // restart.
        appInstance.getAppConfig().initConfig(appInstance, "");
        appInstance.getRuntime().restartRuntime();
        FileUtil.deleteRecursively(sessionFile);

        LoadingDialogHelper.getInstance().hideLoading();
    }

    public static void checkForUpdate(Context context, PkgInfo pkgInfo, LaunchOptions launchOptions,
                                      AppInstance appInstance) {
        // Returns at once, and the query starts on a ThreadUtil thread rather than the caller's
        // thread.
        ThreadUtil.execute(() -> fetchOnlinePkg(appInstance, launchOptions, pkgInfo, context));
    }

    private static void fetchOnlinePkg(AppInstance appInstance, LaunchOptions launchOptions, PkgInfo pkgInfo,
                                       Context context) {
        LaunchTraceUtil.recordEvent("GetPkg");
        // The query uses the start options stored on the app config, not the launchOptions
        // argument, which is only passed on for the availability check.
        PkgQueryManager.loadPkgInfo(appInstance, appInstance.getAppConfig().getStartOptions(),
                onlinePkgInfo -> handleOnlinePkg(launchOptions, pkgInfo, context, appInstance, onlinePkgInfo));
    }

    private static void handleOnlinePkg(LaunchOptions launchOptions, PkgInfo pkgInfo, Context context,
                                        AppInstance appInstance, PkgInfo onlinePkgInfo) {
        // Missing or unavailable online info stops here, so the stage is not recorded, the local
        // URLs stay unchanged and no event is emitted.
        if (onlinePkgInfo == null) {
            PkgLogger.logError("PkgUpdateManager", "Failed to get online pkgInfo");
            return;
        }
        if (PkgStateManager.isPkgUnavailable(onlinePkgInfo, launchOptions)) {
            PkgLogger.logError("PkgUpdateManager", "Online pkg is invalid, status: " + onlinePkgInfo.getStatus());
            return;
        }
        LaunchTraceUtil.recordStage("GetPkg");
        // Example: with local version 5, online 6 takes the update branch, online 5 only rewrites
        // the stored version info, and online 4 changes nothing in storage but still reaches the
        // URL copy and the event below.
        if (onlinePkgInfo.getVersionCode() > pkgInfo.getVersionCode()) {
            PkgLogger.logInfo("PkgUpdateManager", "New version available: " + onlinePkgInfo.getVersionCode());
            List<VersionEntity> versionEntityList = AscfDbServiceManager.getInstance().getVersionService().query(
                    pkgInfo.getAscfAppId(), PkgQueryManager.getPkgType(pkgInfo));
            // With no stored version rows for this app id and package type, no update check is
            // started.
            if (!CollectionUtil.isEmpty(versionEntityList)) {
                UpdateUtils.checkPkgUpdate(context, onlinePkgInfo, versionEntityList);
            }
        } else {
            if (onlinePkgInfo.getVersionCode() == pkgInfo.getVersionCode()) {
                PkgLogger.logInfo("PkgUpdateManager", "Same version, update pkgInfo to database");
                PkgQueryManager.updateVersionInfo(onlinePkgInfo);
            }
            PkgLogger.logInfo("PkgUpdateManager", "No update available");
        }

        // The in-memory local PkgInfo takes the online URLs in every branch, including when the
        // online version is lower.
        pkgInfo.setPrivacyUrl(onlinePkgInfo.getPrivacyUrl());
        pkgInfo.setUserAgreementUrl(onlinePkgInfo.getUserAgreementUrl());
        appInstance.getEventEmitter().emit("pkgInfoUpdateEvent", onlinePkgInfo);
    }
}
