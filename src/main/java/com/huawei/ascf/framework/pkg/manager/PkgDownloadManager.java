/*
 * Gets a package onto disk before launch and reports whether its manifest.json is then present.
 * downloadAndInstall picks one of several routes: a loader install, an explicit pkgUrl, a network
 * install when the version database has no row, a reinstall when the recorded version's files are
 * missing, or the local copy, which may return early on the update check. It then resolves the
 * version directory and tests for manifest.json. The install routes go through
 * PkgInstallManager.installPkg, which calls back into installAtomicServicePkg.
 * installAtomicServicePkg records the version in the database only when the installed files are
 * found afterwards.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.StartInfo;
import com.huawei.ascf.framework.pkg.AscfAtomicServiceInstaller;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.update.UpdateUtils;

import java.io.File;
import java.util.List;

/**
 * Pkg download manager is responsible for managing the downloading and installing of packages.
 *
 */
public class PkgDownloadManager {
    private static final String TAG = "PkgDownloadManager";

    /**
     * Download pkg and install pkg
     *
     * @param context Context
     * @param instance App runtime instance
     * @param config App config
     * @param pkgInfo PkgInfo
     * @return Download and install result
     */
    public static boolean downloadAndInstall(Context context, AppInstance instance, AppConfig config,
        PkgInfo pkgInfo) {
        PkgLogger.logInfo(TAG, "downloadAndInstall");
        // config and its start options are read before the null check below, so config itself must
        // not be null.
        String pkgUrl = config.getStartOptions().pkgUrl;
        if (pkgInfo == null || instance == null) {
            PkgLogger.logError(TAG, "init container activity failed");
            return false;
        }
        // Sets the session version from pkgInfo first; the loader branch and the update branch
        // overwrite it later.
        AppInstanceManager.setSessionVersion(pkgInfo.getVersionCode());
        String appId = config.getAppId();
        boolean isLoadPkg = AscfQuickAppAdapter.getInstance().isLoaderPkg();
        if (isLoadPkg && config.getStartOptions().isNeedInstall()) {
            // In the loader case the session version becomes 0 when startMode is
            // "installAndRunDebugPkg" and 2 otherwise. pkgUrl is passed on as the path, so an
            // empty one makes installPkg fall back to pkgInfo's URLs.
            AppInstanceManager.setSessionVersion("installAndRunDebugPkg".equals(config.getStartOptions().startMode)
                ? 0
                : 2);
            return PkgInstallManager.installPkg(context, config, pkgInfo, pkgUrl);
        }
        // An explicit pkgUrl takes precedence over the database lookup and the version checks
        // below.
        if (!TextUtils.isEmpty(pkgUrl)) {
            PkgLogger.logInfo(TAG, "load from pkgUrl");
            return PkgInstallManager.installPkg(context, config, pkgInfo, pkgUrl);
        }
        String output;
        // A versionCode of 0 skips the database entirely and goes straight to the directory and
        // manifest checks for the current version code.
        if (pkgInfo.getVersionCode() != 0) {
            VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
            String pkgType = PkgQueryManager.getPkgType(pkgInfo);
            List<VersionEntity> list = versionService.query(appId, pkgType);
            if (CollectionUtil.isEmpty(list)) {
                StartInfo.INSTANCE.setStartSrc("download");
                PkgLogger.logInfo(TAG, "no native version, load from network");
                // A null path makes installPkg try the compressed package URL first, then the
                // plain download URL.
                if (!PkgInstallManager.installPkg(context, config, pkgInfo, null)) {
                    return false;
                }
            } else {
                // Only the first row of the query result is treated as the installed version.
                VersionEntity versionEntity = list.get(0);
                int versionCode = versionEntity.versionCode;
                if (!PkgStateManager.isPkgFileExist(context, appId, versionCode, PkgQueryManager.getPkgType(pkgInfo))) {
                    // The database has a row but its files are gone, so that version is
                    // uninstalled and the package is downloaded again.
                    if (!downloadNewVersion(context, config, pkgInfo, versionCode)) {
                        return false;
                    }
                } else {
                    StartInfo.INSTANCE.setStartSrc("local");
                    // Copies the installed entry into pkgInfo before the update check reads it.
                    PkgQueryManager.fillInstalledInfo(pkgInfo, versionEntity);
                    // When the update check returns true, this returns true at once with the
                    // installed versionCode as current. It skips updateLastStartTime and the
                    // manifest check below.
                    if (UpdateUtils.checkPkgUpdate(context, pkgInfo, list)) {
                        AppInstanceManager.setSessionVersion(versionCode);
                        pkgInfo.setCurrentVersionCode(versionCode);
                        instance.setPkgInfo(pkgInfo);
                        PkgLogger.logInfo(TAG, "update background, new version: " + pkgInfo.getVersionCode());
                        return true;
                    }
                    // The last start time is recorded only on the local route without the early
                    // return.
                    versionService.updateLastStartTime(appId, pkgType, versionCode);
                }
            }
        }
        // The directory is resolved from getCurrentVersionCode, not getVersionCode, so it follows
        // whatever the branches above left in pkgInfo.
        int version = pkgInfo.getCurrentVersionCode();
        try {
            output = StorageUtil.getVersionDir(context, pkgInfo.getAscfAppId(), version,
                PkgQueryManager.getPkgType(pkgInfo)).getCanonicalPath();
        } catch (Exception e) {
            // On failure the error is reported with code 2003, but execution continues with an
            // empty parent path for the manifest checks.
            output = "";
            PkgLogger.reportLoadFailure(TAG, "get output path exception: " + e.getMessage(), 2003);
        }
        // Version 0 combined with a manifest that isNotDebugFile does not accept is refused
        // outside loader mode, and the error type is set to pkgNotDebugVersionType.
        if (!isLoadPkg && version == 0 && !PkgQueryManager.isNotDebugFile(new File(output, "manifest.json"))) {
            PkgLogger.reportLoadFailure(TAG, "the debug pkg is not support in release sdk version", 2003);
            AppInstanceManager.updateErrorType("pkgNotDebugVersionType");
            return false;
        }
        File pkgFile = new File(output, "manifest.json");
        // The result depends only on the manifest existing, not on which install route ran.
        return pkgFile.exists();
    }

    /**
     * Removes the given version, marks the start source as download, and installs from pkgInfo's
     * URLs by passing a null path.
     */
    public static boolean downloadNewVersion(Context context, AppConfig config, PkgInfo pkgInfo,
        int versionCode) {
        PkgUninstallManager.uninstallPkgByVersion(context, config.getAppId(), versionCode);
        StartInfo.INSTANCE.setStartSrc("download");
        PkgLogger.logInfo(TAG, "update error! no old pkg installed, try to download new version");
        return PkgInstallManager.installPkg(context, config, pkgInfo, null);
    }

    /**
     * Chooses the installer by path suffix. For example, "x.hapz" goes to installHap, "x.app" to
     * installApp, and "x.zip" to installZip. An empty path also goes to installHap, and any other
     * suffix is reported with code 2003 and yields false.
     */
    public static boolean installAtomicServicePkg(Context context, AppConfig config, PkgInfo pkgInfo, String packagePath) {
        boolean ret = false;
        if (TextUtils.isEmpty(packagePath)) {
            ret = AscfAtomicServiceInstaller.installHap(config, pkgInfo, packagePath);
        } else if (packagePath.endsWith(".hap") || packagePath.endsWith(".hapz")) {
            ret = AscfAtomicServiceInstaller.installHap(config, pkgInfo, packagePath);
        } else if (packagePath.endsWith(".app")) {
            ret = AscfAtomicServiceInstaller.installApp(config, pkgInfo, packagePath);
        } else if (packagePath.endsWith(".zip")) {
            ret = AscfAtomicServiceInstaller.installZip(config, pkgInfo, packagePath);
        } else {
            PkgLogger.reportLoadFailure(TAG, "installAtomicServicePkg unknown pkg type", 2003);
        }

        // A true return from the installer is not enough. The files for pkgInfo's versionCode must
        // also exist before the version is added to the database and true is returned.
        if (ret && PkgStateManager.isPkgFileExist(context, pkgInfo.getAscfAppId(),
            pkgInfo.getVersionCode(), PkgQueryManager.getPkgType(pkgInfo))) {
            AscfDbServiceManager.getInstance().getVersionService().add(pkgInfo);
            return true;
        }
        return false;
    }
}
