/*
 * Answers state questions about installed packages and clears out stale ones. The checks cover
 * whether a version's manifest exists on disk, whether a package's status blocks launching,
 * whether the local check should be skipped, and whether metadata is complete enough to download.
 * Two cleanup paths take rows selected by last start time from the version service and skip
 * packages the user has pinned as a shortcut or collected. The 90-day path deletes only the
 * user-scoped folder. The longer path deletes database rows and the app folder, then waits for all
 * three results before reporting them.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.pkg.PkgService;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.CollectionManager;
import com.huawei.ascf.common.widget.PanelHandleManager;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.AgingAnalyticsManager;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PkgStateManager {

    /**
     * Is pkg File Exist.
     *
     * @param context context
     * @param appId   appId
     * @param versionCode   versionCode
     * @param pkgType   pkgType
     * @return exist
     */
    public static boolean isPkgFileExist(Context context, String appId, int versionCode, String pkgType) {
        // If resolving the version folder throws, the path stays empty and the manifest is looked
        // up under an empty parent.
        String manifest = "";
        try {
            File manifestFile = StorageUtil.getVersionDir(context, appId, versionCode, pkgType);
            manifest = manifestFile.getCanonicalPath();
        } catch (Exception e) {
            PkgLogger.logError("PkgStateManager", "get output path exception: " + e.getMessage());
        }
        File manifestFile = new File(manifest, "manifest.json");
        return manifestFile.exists();
    }

    /**
     * Handle Ninety Days Expired PkgInfo
     *
     * @param context context
     */
    public static void cleanNinetyDaysExpired(Context context) {
        AscfDbServiceManager.getInstance().getVersionService().queryNinetyDaysByLastStartTime(new IResult<List<VersionEntity>>() {
            @Override
            public void onResult(List<VersionEntity> data) {
                AscfTrace.d("PkgStateManager", "handleNinetyDaysExpiredPkgInfo: " + data);
                // Runs inside the query callback, once per expired version row.
                for (VersionEntity versionEntity : data) {
                    if (isPkgUsedByUser(context, versionEntity.pkgName)) {
                        continue;
                    }
                    // The appId is whatever follows the "com.atomicservice." prefix. For example,
                    // "com.atomicservice.demo" gives "demo". The pkgName is assumed to carry that
                    // prefix.
                    String appId = versionEntity.pkgName.substring("com.atomicservice.".length());
                    // Only the user-scoped data folder is removed here, with no database changes,
                    // and the boolean deletion result is reported.
                    AgingAnalyticsManager.reportCleanResultForTimeLimit(FileUtil.deleteFile(
                            StorageUtil.getUserScopedDir(context, appId, versionEntity.pkgType)));
                }
            }
        });
    }

    /**
     * Is Pkg UsedBy User.
     *
     * @param context context
     * @param pkgName pkg name
     * @return is UsedBy
     */
    private static boolean isPkgUsedByUser(Context context, String pkgName) {
        // A PkgInfo holding only the package name is enough for the shortcut and collection
        // lookups. A shortcut is checked first, and either match keeps the package.
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setPkgName(pkgName);
        if (PanelHandleManager.isExistShortCut(context, pkgInfo)) {
            PkgLogger.logInfo("PkgStateManager", "isExistShortCut: " + pkgName);
            return true;
        }
        if (CollectionManager.isCollect(context, pkgInfo)) {
            PkgLogger.logInfo("PkgStateManager", "isCollect: " + pkgName);
            return true;
        }
        return false;
    }

    /**
     * Is Pkg Unavailable.
     *
     * @param pkgInfo pkgInfo
     * @param launchOptions launchOptions
     * @return is unavailable
     */
    public static boolean isPkgUnavailable(PkgInfo pkgInfo, LaunchOptions launchOptions) {
        int useType = PkgManager.NORMAL_USETYPE;
        if (launchOptions.getInviteParam() != null) {
            useType = launchOptions.getInviteParam().getUseType();
        }

        int pkgStatus = pkgInfo.getStatus();
        // && binds tighter than ||, so a withdrawn package is always unavailable. A package under
        // review is unavailable only without an invite use type (NORMAL_USETYPE). For example,
        // status 1 with useType 1 (audit) stays available.
        return pkgStatus == PkgManager.WITHDRAW_STATUS || pkgStatus == PkgManager.REVIEW_STATUS
                && useType == PkgManager.NORMAL_USETYPE;
    }

    public static void handleExceptionPkg(Context context, PkgInfo pkgInfo, String invitationCode,
                                          String pkgName, String ascfAppId) {
        int pkgStatus = pkgInfo.getStatus();
        // Experience is the default type. A withdrawn package with an empty ascfAppId becomes
        // release without an invitation code, or review with one. A non-withdrawn package becomes
        // review when ascfAppId is empty. For example, withdrawn with ascfAppId "" and
        // invitationCode "x" uninstalls the review copy.
        String pkgType = PkgManager.EXPERIENCE;
        if (pkgStatus == PkgManager.WITHDRAW_STATUS) {
            PkgLogger.logInfo("PkgStateManager", "pkg is withdraw");
            if (TextUtils.isEmpty(ascfAppId)) {
                pkgType = TextUtils.isEmpty(invitationCode) ? PkgManager.RELEASE : PkgManager.REVIEW;
            }
        } else if (!TextUtils.isEmpty(ascfAppId)) {
            PkgLogger.logInfo("PkgStateManager", "pkg is exception experience");
        } else {
            PkgLogger.logInfo("PkgStateManager", "pkg is exception review");
            pkgType = PkgManager.REVIEW;
        }
        // A final copy is needed because the lambda can capture only effectively final locals, and
        // pkgType is reassigned above.
        String finalPkgType = pkgType;
        // The uninstall runs on a worker thread, so this method returns before the database rows
        // and files are gone.
        ThreadUtil.execute(() -> {
            PkgStateManager.uninstallPkgByType(context, pkgName, finalPkgType);
        });
    }

    private static void uninstallPkgByType(Context context, String pkgName, String pkgType) {
        PkgUninstallManager.uninstallPkgByType(context, pkgName, pkgType);
    }

    public static boolean shouldSkipLocalCheck(StartOptions startOptions) {
        // Checks run in order and the first match returns true after logging its reason. False
        // means none of null options, debug mode, forced install, pkgUrl or loader mode applies.
        if (startOptions == null) {
            PkgLogger.logInfo("PkgStateManager", "startOptions is null");
            return true;
        }

        // DEBUG模式跳过本地包检查
        if ("installAndRunDebugPkg".equals(startOptions.startMode)) {
            PkgLogger.logInfo("PkgStateManager", "Debug mode, skip local pkg check");
            return true;
        }

        // 强制安装跳过本地包检查
        if (startOptions.forceInstall) {
            PkgLogger.logInfo("PkgStateManager", "Force install, skip local pkg check");
            return true;
        }

        // 有pkgUrl时跳过本地包检查
        if (!TextUtils.isEmpty(startOptions.pkgUrl)) {
            PkgLogger.logInfo("PkgStateManager", "Has pkgUrl, skip local pkg check");
            return true;
        }

        // loader模式跳过本地包检查
        if (AscfQuickAppAdapter.getInstance().isLoaderPkg()) {
            PkgLogger.logInfo("PkgStateManager", "Is loader mode, skip local pkg check");
            return true;
        }

        return false;
    }

    /**
     * Handle more Days expired Pkg Info
     *
     * @param context context
     */
    public static void cleanMoreDaysExpired(Context context) {
        VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
        versionService.queryMoreDaysByLastStartTime(new IResult<List<VersionEntity>>() {
            @Override
            public void onResult(List<VersionEntity> data) {
                AscfTrace.d("PkgStateManager", "handleMoreDaysExpiredPkgInfo: " + data);
                for (VersionEntity versionEntity : data) {
                    if (isPkgUsedByUser(context, versionEntity.pkgName)) {
                        continue;
                    }
                    String appId = versionEntity.pkgName.substring("com.atomicservice.".length());
                    PkgService pkgService = AscfDbServiceManager.getInstance().getPkgService();
                    // The latch counts three independent deletions: the package-table row (slot
                    // 0), the version-table row (slot 1) and the app folder (slot 2). The report
                    // is sent only after all three have counted down.
                    CountDownLatch countDownLatch = new CountDownLatch(3);
                    String[] rpkResults = new String[3];
                    pkgService.deleteByVersionCode(appId, versionEntity.pkgType, versionEntity.versionCode,
                            result -> {
                                onPkgServiceDeleted(rpkResults, countDownLatch, result);
                            });
                    versionService.deleteByVersionCode(appId, versionEntity.pkgType, versionEntity.versionCode,
                            result -> {
                                onVersionDeleted(rpkResults, countDownLatch, result);
                            });
                    // The folder deletion runs synchronously on this thread, so it fills slot 2
                    // and counts down directly.
                    rpkResults[2] = String.valueOf(FileUtil.deleteFile(
                            StorageUtil.getAppSubDir(context, appId, versionEntity.pkgType)));
                    countDownLatch.countDown();
                    try {
                        // Blocks the query callback thread until both database delete callbacks
                        // have run. Each version row is therefore fully processed before the next
                        // one starts.
                        countDownLatch.await();
                        AgingAnalyticsManager.reportCleanResultForLongTimeLimit(rpkResults[0], rpkResults[1],
                                rpkResults[2]);
                    } catch (InterruptedException e) {
                        // On interruption, the report for this row is skipped and the loop moves
                        // on to the next row.
                        PkgLogger.logError("PkgStateManager", "latch exception error: " + e.getMessage());
                    }
                }
            }

            private void onPkgServiceDeleted(String[] rpkResults, CountDownLatch countDownLatch,
                                             String deleteResult) {
                AscfTrace.d("PkgStateManager", "pkgService deleteByVersionCode: " + deleteResult);
                // The slot index must match the argument order of
                // reportCleanResultForLongTimeLimit: the package-table result goes first.
                rpkResults[0] = deleteResult;
                countDownLatch.countDown();
            }

            private void onVersionDeleted(String[] rpkResults, CountDownLatch countDownLatch,
                                          String deleteResult) {
                AscfTrace.d("PkgStateManager", "versionService deleteByVersionCode: " + deleteResult);
                rpkResults[1] = deleteResult;
                countDownLatch.countDown();
            }
        });
    }

    /**
     * is pkgInfo unusable.
     *
     * @param pkgInfo pkgInfo
     * @return pkgInfo unusable
     */
    public static boolean isPkgInfoUnusable(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            return true;
        }
        // Metadata without a hash or a download URL cannot be fetched and verified, so it counts
        // as unusable just like null.
        if (TextUtils.isEmpty(pkgInfo.getSha256()) || TextUtils.isEmpty(pkgInfo.getDownloadUrl())) {
            PkgLogger.logInfo("PkgStateManager", "pkgInfo is not usable, sha256 or downloadUrl is empty"
                    + ", pkgName: " + pkgInfo.getPkgName());
            return true;
        }
        return false;
    }
}
