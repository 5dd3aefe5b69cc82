/*
 * Decides whether a package needs updating and runs the installs on background threads.
 * checkPkgUpdate compares a package against its active stored version. When the package is newer
 * it schedules a throttled install; otherwise it cleans up the previous version. batchUpdate asks
 * the adapter for all available updates and marks those names pending in UpdateQueueManager. It
 * then fetches each package, installs it when isUpdateNeeded agrees, and clears the pending mark.
 * Both paths bracket their work with the DownloadInstallPkgUpdate trace.
 */
package com.huawei.ascf.framework.pkg.update;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.UpdateInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新工具类
 */

public class UpdateUtils {
    /**
     * Captured once at class load, so checkPkgUpdate's throttle measures from that moment, not
     * from each call.
     */
    public static long startTimeMillis = System.currentTimeMillis();
    public static long updateIntervalMillis = 3600 * 1000;  // 1h

    /**
     * 检查包更新
     * @param context 上下文
     * @param pkgInfo 包信息
     * @param versionEntities 版本信息
     * @return 是否需要更新
     */
    public static boolean checkPkgUpdate(Context context, PkgInfo pkgInfo, List<VersionEntity> versionEntities) {
        LaunchTraceUtil.recordEvent("DownloadInstallPkgUpdate");
        // versionEntities must be non-empty; index 0 is taken as the active version and index 1,
        // if present, as the previous one.
        VersionEntity activeVersionEntity = versionEntities.get(0);
        int activeVersionCode = activeVersionEntity.versionCode;

        PkgManager.getInstalledPkgInfo(pkgInfo, activeVersionEntity);
        AppInstanceManager.setSessionVersion(activeVersionCode);

        if (pkgInfo.getVersionCode() > activeVersionCode) {
            // Installs only if the last start was more than an hour before class load: a last
            // start 30 minutes earlier gives 1800000 ms, not above 3600000, so no install.
            if (startTimeMillis - activeVersionEntity.lastStartTime <= updateIntervalMillis) {
                PkgLogger.logInfo("UpdateUtils", "no need update, start time not satisfted");
            } else {
                PkgLogger.logInfo("UpdateUtils", "update start");
                List<String> updatePkgNames = UpdateQueueManager.getInstance().getPendingPkgNames();
                // A package already queued by batchUpdate is not installed a second time here.
                if (!updatePkgNames.contains(pkgInfo.getPkgName())) {
                    ThreadUtil.execute(() -> installPkg(pkgInfo));
                    LaunchTraceUtil.recordStage("DownloadInstallPkgUpdate");
                }
            }
            // Returns true whenever the version is newer, even when the install was throttled or
            // skipped.
            return true;
        }
        // 清理上一激活版本的应用包信息
        if (versionEntities.size() >= 2) {
            // Reached only when no newer version exists; uninstalls the version code at index 1
            // off the calling thread.
            ThreadUtil.execute(() -> uninstallOldVersion(context, pkgInfo, versionEntities));
        }
        LaunchTraceUtil.recordStage("DownloadInstallPkgUpdate");
        return false;
    }

    /**
     * 清理上一个版本的应用包信息
     * @param context 上下文
     * @param pkgInfo 包信息
     * @param versionEntities 版本信息
     */
    private static void uninstallOldVersion(Context context, PkgInfo pkgInfo, List<VersionEntity> versionEntities) {
        VersionEntity oldVersionEntity = versionEntities.get(1);
        PkgManager.uninstallPkg(context, pkgInfo.getAscfAppId(), oldVersionEntity.versionCode);
    }

    /**
     * 批量获取云侧更新信息，更新所有需要更新的包
     * 包含新增包和需要更新的包
     * @param installedPkgInfoList  已安装应用包信息
     */
    public static void batchUpdate(List<PkgInfo> installedPkgInfoList) {
        LaunchTraceUtil.recordEvent("DownloadInstallPkgUpdate");
        AscfQuickAppAdapter ascfQuickAppAdapter = AscfQuickAppAdapter.getInstance();
        // 获取所有可用应用包更新信息
        ascfQuickAppAdapter.getUpdateInfo(installedPkgInfoList, new IResult<UpdateInfo[]>() {
            @Override
            public void onResult(UpdateInfo[] updateInfoList) {
                if (updateInfoList == null) {
                    PkgLogger.logInfo("UpdateUtils", "update error, UpdateInfo list is null");
                    return;
                }

                // 过滤出有更新的包
                List<String> availablePkgNames = new ArrayList<>();
                for (UpdateInfo updateInfo : updateInfoList) {
                    String availablePkgName = updateInfo.getPkgName();
                    if (!TextUtils.isEmpty(availablePkgName)) {
                        availablePkgNames.add(availablePkgName);
                    }
                }
                if (availablePkgNames.isEmpty()) {
                    PkgLogger.logInfo("UpdateUtils", "update error, no pkgNames");
                    return;
                }

                // 在更新过程中将包名加入都更新队列管理器
                UpdateQueueManager.getInstance().addPkgNames(availablePkgNames);

                // 逐个更新拉取云侧最新包，并安装
                for (String pkgName : availablePkgNames) {
                    // Each package is fetched separately; a failed install is logged but does not
                    // stop the others.
                    ascfQuickAppAdapter.getPkgInfo(pkgName, null, new IResult<PkgInfo>() {
                        @Override
                        public void onResult(PkgInfo pkgInfo) {
                            if (UpdateUtils.isUpdateNeeded(pkgInfo)) {
                                if (!PkgManager.installAndSaveHap(pkgInfo)) {
                                    PkgLogger.logError("UpdateUtils",
                                        "batch update error! pkgName: " + pkgName);
                                }
                            }
                            // 更新结束后将包名从更新队列管理器移除
                            UpdateQueueManager.getInstance().removePkgName(pkgName);
                        }
                    });
                }
            }
        });
        LaunchTraceUtil.recordStage("DownloadInstallPkgUpdate");
    }

    /**
     * A null package gives false; an empty app id or no running AppInstance gives true. Otherwise
     * the result is true only when stored versions exist and the package's code exceeds the first
     * one. With stored 5 then 4, package 6 gives true and package 5 gives false; no stored
     * versions also gives false.
     */
    public static boolean isUpdateNeeded(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            return false;
        }
        String ascfAppId = pkgInfo.getAscfAppId();
        if (TextUtils.isEmpty(ascfAppId)) {
            return true;
        }
        AppInstance appInstance = AppInstanceManager.getInstance(ascfAppId);
        if (appInstance == null) {
            return true;
        }
        List<VersionEntity> versionEntities = AscfDbServiceManager.getInstance().getVersionService()
                .query(ascfAppId, PkgManager.getPkgType(pkgInfo));
        if (!CollectionUtil.isEmpty(versionEntities) && pkgInfo.getVersionCode() > versionEntities.get(0).versionCode) {
            return true;
        }
        return false;
    }
    
    private static void installPkg(PkgInfo pkgInfo) {
        // The boolean result of installAndSaveHap is discarded here, unlike in batchUpdate.
        PkgManager.installAndSaveHap(pkgInfo);
    }
}
