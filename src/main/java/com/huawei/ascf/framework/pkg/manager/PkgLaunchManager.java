/*
 * Drives the launch of an atomic service package from the container activity until a PkgInfo, or
 * null, reaches the callback. launch first hands invitation codes to the invite-test flow.
 * Otherwise it starts with the locally recorded package when that package is usable, and fetches
 * package info from the server when not. The local route loads immediately on the calling thread
 * and then checks for an update. The fetched route validates the info, then downloads and installs
 * on a worker thread through PkgDownloadManager. Both routes end in finishStart, which initialises
 * the app config and delivers the PkgInfo.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.hianalytics.AscfOperationDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.StartInfo;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.invitetest.InviteTestInfo;
import com.huawei.ascf.framework.pkg.invitetest.InviteTestManager;

/**
 * Fetches and launches the pkg of an atomic service.
 *
 */
public class PkgLaunchManager {
    private static final String TAG = "PkgLaunchManager";

    /**
     * Launch entry: handles the invite test first, then starts with the local pkg or fetches it.
     *
     * @param context Context
     * @param startOptions StartOptions which should be filled in the launches
     * @param launchOptions LaunchOptions
     * @param instance App runtime instance
     * @param callback IResult
     */
    public static void launch(AscfContainerActivity context, StartOptions startOptions,
        LaunchOptions launchOptions, AppInstance instance, IResult<PkgInfo> callback) {
        // When an invitation code is present, the invite flow owns the rest of the launch, and
        // this method returns at once.
        if (handleInviteTest(context, startOptions, launchOptions, instance, callback)) {
            return;
        }

        if (PkgStateManager.shouldSkipLocalCheck(startOptions)) {
            // shouldSkipLocalCheck forces a server fetch even if a local package exists.
            fetchPkgAndLaunch(context, startOptions, launchOptions, instance, callback);
            return;
        }

        // Without an invite parameter the type is 0. Any non-zero type forces a fetch even when
        // the local package is usable.
        int localInviteType = launchOptions.getInviteParam() != null ? launchOptions.getInviteParam().getUseType() : 0;
        PkgInfo localPkgInfo = PkgQueryManager.getLocalPkgInfo(startOptions);
        // A local start needs all four conditions: a local package, not unavailable, not unusable,
        // and invite type 0.
        if (localPkgInfo != null && !PkgStateManager.isPkgUnavailable(localPkgInfo, launchOptions)
            && !PkgStateManager.isPkgInfoUnusable(localPkgInfo) && localInviteType == 0) {
            PkgLogger.logInfo(TAG, "App is installed locally, start with local pkg");
            startWithPkg(context, localPkgInfo, launchOptions, instance, callback);
        } else {
            PkgLogger.logInfo(TAG, "App is not installed or pkgInfo is not usable, download from network");
            fetchPkgAndLaunch(context, startOptions, launchOptions, instance, callback);
        }
    }

    /**
     * invitation logic.
     *
     * @param context Context
     * @param startOptions StartOptions
     * @param launchOptions LaunchOptions
     * @param instance AppInstance
     * @param callback IResult
     * @return true if the invite test flow handles the launch
     */
    public static boolean handleInviteTest(AscfContainerActivity context,
        StartOptions startOptions, LaunchOptions launchOptions, AppInstance instance, IResult<PkgInfo> callback) {
        if (!TextUtils.isEmpty(startOptions.invitationCode)) {
            IResult<InviteTestInfo> inviteTestInfoIResult = new IResult<InviteTestInfo>() {
                @Override
                public void onResult(InviteTestInfo inviteTestInfo) {
                    // runOnUiThread moves the launch of the invite-test activity onto the UI
                    // thread, whichever thread delivers the query result.
                    context.runOnUiThread(
                        () -> launchAfterInvite(context, inviteTestInfo, startOptions, launchOptions, instance, callback)
                    );
                }

                private static void launchAfterInvite(AscfContainerActivity context, InviteTestInfo inviteTestInfo,
                    StartOptions startOptions, LaunchOptions launchOptions, AppInstance instance, IResult callback) {
                    InviteTestManager.startInviteTestActivity(context, inviteTestInfo, startOptions.invitationCode,
                        startOptions.versionId, result -> onInviteActivityResult(context, startOptions, launchOptions,
                            instance, callback, result));
                }

                private static void onInviteActivityResult(AscfContainerActivity context, StartOptions startOptions,
                    LaunchOptions launchOptions, AppInstance instance, IResult callback, ActivityResult result) {
                    // RESULT_OK fetches from the server without the local check. Any other result
                    // finishes the container activity, and the callback is not invoked.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        fetchPkgAndLaunch(context, startOptions, launchOptions, instance, callback);
                    } else {
                        context.finish();
                    }
                }
            };
            // Returns true right after starting the query; the launch continues only in the
            // IResult above.
            InviteTestManager.queryInviteTestInfo(startOptions.invitationCode, startOptions.versionId,
                inviteTestInfoIResult);
            return true;
        }
        return false;
    }

    /**
     * Start with local pkg, load pkg first, then check for update.
     *
     * @param context Context
     * @param pkgInfo PkgInfo
     * @param launchOptions LaunchOptions
     * @param instance App runtime instance
     * @param callback IResult
     */
    public static void startWithPkg(Context context, PkgInfo pkgInfo, LaunchOptions launchOptions,
        AppInstance instance, IResult<PkgInfo> callback) {
        instance.setPkgInfo(pkgInfo);
        // The session version uses the current version code, while analytics below report
        // getVersionCode.
        AppInstanceManager.setSessionVersion(pkgInfo.getCurrentVersionCode());
        AscfOperationDataHianalytics.getInstance().setAppPackageName(pkgInfo.getPkgName());
        AscfOperationDataHianalytics.getInstance().setBundleLabel(pkgInfo.getAppName());
        AscfOperationDataHianalytics.getInstance().setBundleVersion(String.valueOf(pkgInfo.getVersionCode()));

        // With fromLocal true, loadPkg reaches finishStart on this thread, so the callback runs
        // before the update check starts.
        loadPkg(context, pkgInfo, instance, true, callback);
        PkgUpdateManager.checkForUpdate(context, pkgInfo, launchOptions, instance);
    }

    /**
     * Fetch the pkg info, then load the pkg and report through the callback.
     *
     * @param context Context
     * @param startOptions StartOptions
     * @param launchOptions LaunchOptions
     * @param instance AppInstance
     * @param callback IResult
     */
    public static void fetchPkgAndLaunch(Context context, StartOptions startOptions,
        LaunchOptions launchOptions, AppInstance instance, IResult<PkgInfo> callback) {
        LaunchTraceUtil.recordEvent("GetPkg");
        // The fetched info, possibly null, is handled in onPkgFetched.
        PkgQueryManager.loadPkgInfo(instance, startOptions, pkgInfoFromServer ->
            onPkgFetched(callback, launchOptions, context, startOptions, instance, pkgInfoFromServer));
    }

    private static void onPkgFetched(IResult callback, LaunchOptions launchOptions, Context context,
        StartOptions startOptions, AppInstance instance, PkgInfo pkgInfoFromServer) {
        // No package info ends the launch with a null result.
        if (pkgInfoFromServer == null) {
            PkgLogger.logInfo(TAG, "pkgInfo is null");
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (PkgStateManager.isPkgUnavailable(pkgInfoFromServer, launchOptions)) {
            PkgLogger.logInfo(TAG, "pkgvalid: "
                + PkgStateManager.isPkgUnavailable(pkgInfoFromServer, launchOptions));
            // Status 4 maps to pkgRemoveShelfType; any other unavailable status maps to
            // pkgStatusErrorType.
            String errorType = pkgInfoFromServer.getStatus() == 4
                ? "pkgRemoveShelfType"
                : "pkgStatusErrorType";
            AppInstanceManager.updateErrorType(errorType);
            PkgStateManager.handleExceptionPkg(context, pkgInfoFromServer, startOptions.versionId,
                startOptions.appId, startOptions.invitationCode);
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // Version info is updated only for a package that passed the availability check, before it
        // is attached to the instance.
        PkgQueryManager.updateVersionInfo(pkgInfoFromServer);

        LaunchTraceUtil.recordStage("GetPkg");
        instance.setPkgInfo(pkgInfoFromServer);
        AscfOperationDataHianalytics.getInstance().setAppPackageName(pkgInfoFromServer.getPkgName());
        AscfOperationDataHianalytics.getInstance().setBundleLabel(pkgInfoFromServer.getAppName());
        AscfOperationDataHianalytics.getInstance().setBundleVersion(String.valueOf(pkgInfoFromServer.getVersionCode()));

        loadPkg(context, pkgInfoFromServer, instance, false, callback);
    }

    /**
     * Start with pkg, prepare and update pkg, finish refresh by callback.
     *
     * @param context Context
     * @param pkgInfo PkgInfo
     * @param instance AppInstance
     * @param fromLocal boolean
     * @param callback IResult
     */
    public static void loadPkg(Context context, PkgInfo pkgInfo, AppInstance instance,
        boolean fromLocal, IResult<PkgInfo> callback) {
        AppConfig appConfig = instance.getAppConfig();
        // Sandbox files are trimmed on both the local and the network route before loading.
        FileUtil.trimSandboxFiles(context, appConfig.getAppId());

        if (fromLocal) {
            PkgLogger.logInfo(TAG, "Start with local pkg, skip download and install");
            StartInfo.INSTANCE.setPkgSource("local");
            // update lastStartTime of versionInfo
            VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
            // Records the last start time under pkgInfo's versionCode for the local package.
            versionService.updateLastStartTime(appConfig.getAppId(), PkgQueryManager.getPkgType(pkgInfo), pkgInfo.getVersionCode());
            // Load pkg immediately
            finishStart(context, pkgInfo, instance, callback);
        } else {
            LaunchTraceUtil.recordEvent("DownloadInstallPkg");
            // Download and install block, so they run on a worker thread, and the callback is
            // later invoked from that thread.
            ThreadUtil.execute(() -> downloadAndLoad(context, instance, appConfig, pkgInfo, callback));
        }
    }

    private static void downloadAndLoad(Context context, AppInstance instance, AppConfig appConfig,
                                        PkgInfo pkgInfo, IResult callback) {
        // On failure, every installed package of this type is removed and null is delivered.
        boolean isLoadPkgSuccess = PkgDownloadManager.downloadAndInstall(context, instance, appConfig, pkgInfo);
        LaunchTraceUtil.recordStage("DownloadInstallPkg");
        if (!isLoadPkgSuccess) {
            PkgLogger.reportLoadFailure(TAG, "downloadAndInstallPkg failed!", 2003);
            PkgUninstallManager.uninstallPkgByType(context, pkgInfo.getAscfAppId(), PkgQueryManager.getPkgType(pkgInfo));
            PkgLogger.logError(TAG, "current pkg state is: " + AppInstanceManager.getErrorType());
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        // If another app became current during the download, the method returns without calling
        // the callback.
        if (!TextUtils.equals(pkgInfo.getAscfAppId(), AppInstanceManager.getCurrentAppId())) {
            PkgLogger.logError(TAG, "old appInstance is not exist");
            return;
        }
        finishStart(context, pkgInfo, instance, callback);
    }

    private static void finishStart(Context context, PkgInfo pkgInfo, AppInstance instance, IResult<PkgInfo> callback) {
        // finishStart resets the logger, initialises the config with an empty string, and emits
        // StartBackgroundFetchData before delivering the result.
        PkgLogger.resetInstance();
        AppConfig config = instance.getAppConfig();
        config.initConfig(instance, "");
        instance.getEventEmitter().emit("StartBackgroundFetchData", null);
        if (TextUtils.isEmpty(pkgInfo.getVersionName())) {
            // A missing version name is filled from the manifest loaded by initConfig.
            pkgInfo.setVersionName(config.getManifest().getVersionName());
        }

        // Unlike the failure paths, this call has no null check, so every caller that reaches
        // finishStart must supply a callback.
        callback.onResult(pkgInfo);
    }
}
