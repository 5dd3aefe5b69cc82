/*
 * Installs base packages and sub-packages, and runs sub-package scripts in the JS engine.
 * installPkg tries a compressed package URL first. If that fails, it uninstalls that package type,
 * clears the fingerprint and app identifier, and retries with the plain download URL.
 * installOrUpdateVersion installs from download and records the result in the package and version
 * databases, or uninstalls on a worker thread when it fails. checkAndInstallSubPkg serialises work
 * per sub-package name, installs missing sub-package files, then calls loadSubPkg. loadSubPkg runs
 * index.js and _startSubPackage on the JS thread and waits until onSubPkgExecuted records the name
 * in the shared loaded set.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.trace.FlowWatch;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.AscfAtomicServiceInstaller;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.engine.JSEngineAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * Pkg install manager.
 *
 */
public class PkgInstallManager {
    private static final String TAG = "PkgInstallManager";

    /**
     * Sub-package names whose scripts have finished running. The set is static and keyed by name
     * only, so entries persist across instances until clearLoadedSubPkgs is called.
     */
    private static final CopyOnWriteArraySet<String> LOADED_SUB_PKGS = new CopyOnWriteArraySet<>();

    /**
     * Holds one monitor object per sub-package name. Entries are added through computeIfAbsent and
     * never removed in this class.
     */
    private static final ConcurrentHashMap<String, Object> SUB_PKG_LOCKS = new ConcurrentHashMap<>();

    /**
     * Install the pkg.
     *
     * @param context Context
     * @param config App config
     * @param pkgInfo PkgInfo object containing package metadata
     * @param packagePath Path of the package, or empty to use the urls of the pkg info
     * @return {@code true} if installation is successful, {@code false} otherwise
     */
    public static boolean installPkg(Context context, AppConfig config, PkgInfo pkgInfo, String packagePath) {
        // A non-empty path is installed directly, with no fallback to the URLs.
        if (!TextUtils.isEmpty(packagePath)) {
            return PkgDownloadManager.installAtomicServicePkg(context, config, pkgInfo, packagePath);
        } else {
            String fullPkgDownloadUrl = pkgInfo.getCompressPackageUrl();
            if (!TextUtils.isEmpty(fullPkgDownloadUrl)) {
                // When the compressed URL fails, the partial install of this package type is
                // removed. The fingerprint and app identifier are then nulled before retrying with
                // the plain download URL, and the retry's result is returned.
                if (!PkgDownloadManager.installAtomicServicePkg(context, config, pkgInfo, fullPkgDownloadUrl)) {
                    PkgUninstallManager.uninstallPkgByType(context, pkgInfo.getAscfAppId(),
                        PkgQueryManager.getPkgType(pkgInfo));
                    pkgInfo.setFingerprint(null);
                    pkgInfo.setAppIdentifier(null);
                    return PkgDownloadManager.installAtomicServicePkg(context, config, pkgInfo, pkgInfo.getDownloadUrl());
                } else {
                    PkgLogger.logInfo(TAG, "hap use zstd");
                    return true;
                }
            } else {
                // Without a compressed URL only the download URL is tried. An empty one reaches
                // the empty-path branch of installAtomicServicePkg.
                return PkgDownloadManager.installAtomicServicePkg(context, config, pkgInfo, pkgInfo.getDownloadUrl());
            }
        }
    }

    /**
     * Removes pkgInfo's versionCode using the framework context, so it needs no caller context. It
     * is used as background cleanup.
     */
    private static void uninstallPkg(PkgInfo pkgInfo) {
        PkgUninstallManager.uninstallPkgByVersion(AscfFramework.getContext(), pkgInfo.getAscfAppId(),
            pkgInfo.getVersionCode());
    }

    /**
     * The installSubPkg method handles the installation of a sub-package.
     * If the installation throws, it notifies the lifecycle manager and returns false.
     *
     * @param instance The runtime application instance.
     * @param path The subpackage path.
     * @return true if the subpackage is successfully installed; false if the installation fails.
     */
    public static boolean installSubPkg(AppInstance instance, String path) {
        if (instance == null) {
            return false;
        }

        // The name is resolved outside the try, so only failures from installHsp are turned into a
        // lazy-load error and a false result.
        String subPkgName = instance.getAppConfig().getManifest().getSubpackageResource(path);
        PkgInfo pkgInfo = instance.getPkgInfo();
        if (pkgInfo == null) {
            return false;
        }
        try {
            return AscfAtomicServiceInstaller.installHsp(pkgInfo, subPkgName);
        } catch (Exception e) {
            // Reports the sub-package name and exception message to the lifecycle manager before
            // logging and returning false.
            LifecycleManager.notifyLazyLoadError(instance, subPkgName, e.getMessage());
            PkgLogger.logException(TAG, "doInstallPkg error, ", e);
            return false;
        }
    }

    /**
     * Whether to install or update the new pkgInfo.
     *
     * @param pkgInfo Pkg
     * @return true: install is successful, false: install failed
     */
    public static boolean installOrUpdateVersion(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            PkgLogger.logError(TAG, "pkgInfo is null");
            // A null pkgInfo is recorded as error type pkgNotExistType.
            AppInstanceManager.updateErrorType("pkgNotExistType");
            return false;
        }
        PkgLogger.logInfo(TAG, "installOrUpdateVersion versionCode=" + pkgInfo.getVersionCode());
        VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
        String pkgType = PkgQueryManager.getPkgType(pkgInfo);
        List<VersionEntity> versionEntities = versionService.query(pkgInfo.getAscfAppId(), pkgType);
        if (!CollectionUtil.isEmpty(versionEntities)) {
            // Copies the first recorded version into pkgInfo before installFromDownload reads it.
            PkgQueryManager.fillInstalledInfo(pkgInfo, versionEntities.get(0));
        }

        if (AscfAtomicServiceInstaller.installFromDownload(pkgInfo)) {
            // On success the package is registered under "base" and its version is added to the
            // version database.
            AscfDbServiceManager.getInstance().getPkgService().add(pkgInfo, "base");
            AscfDbServiceManager.getInstance().getVersionService().add(pkgInfo);
            PkgLogger.logInfo(TAG, "installOrUpdateVersion versionCode=" + pkgInfo.getVersionCode() + " success!");
            return true;
        }
        // On failure the uninstall runs on a worker thread, and false is returned without waiting
        // for it.
        ThreadUtil.execute(() -> uninstallPkg(pkgInfo));

        return false;
    }

    /**
     * Checks if a sub-package needs to be installed, and installs/loads it if necessary.
     *
     * @param instance       App runtime instance
     * @param subPkgHapRes   Sub-package resource path
     * @return true if the sub-package is found, installed, or loaded; false if any step fails.
     */
    public static boolean checkAndInstallSubPkg(AppInstance instance, String subPkgHapRes) {
        // The stop call in the finally block means every return path below, including early ones,
        // ends the trace.
        FlowWatch flowWatch = new FlowWatch();
        flowWatch.start("SubPkg check " + subPkgHapRes, "FlowWatchPkgInstallManager");
        try {
            PkgLogger.logInfo(TAG, "checkAndInstallSubPkg path=" + subPkgHapRes);
            if (instance == null) {
                flowWatch.mark("instance is null");
                return false;
            }
            Context context = instance.getContext();
            ManifestConfig manifestConfig = instance.getAppConfig().getManifest();
            if (manifestConfig == null) {
                PkgLogger.logError(TAG, "checkAndInstallSubPkg but manifest is null");
                return false;
            }

            String subPkgName = manifestConfig.getSubpackageResource(subPkgHapRes);
            flowWatch.mark("subPkgName is " + subPkgName);
            // An empty name means the path belongs to no sub-package, so there is nothing to
            // install and the check counts as success.
            if (TextUtils.isEmpty(subPkgName)) {
                return true;
            }

            // pkgInfo is dereferenced without a null check, so the instance must already hold its
            // package info here.
            PkgInfo pkgInfo = instance.getPkgInfo();
            int version = pkgInfo.getCurrentVersionCode();
            flowWatch.mark("version is " + version);
            String output;
            try {
                // The sub-package files live under the directory for the current version code, the
                // same directory PkgDownloadManager checks for manifest.json.
                output = StorageUtil.getVersionDir(context, pkgInfo.getAscfAppId(), version,
                        PkgQueryManager.getPkgType(pkgInfo)).getCanonicalPath();
            } catch (Exception e) {
                output = "";
                PkgLogger.logError(TAG, "sub pkg output path exception: " + e.getMessage());
            }
            // Callers asking for the same name run one at a time. The first installs and runs the
            // script, and later ones find the name in LOADED_SUB_PKGS and return true. Different
            // names proceed in parallel.
            Object lock = SUB_PKG_LOCKS.computeIfAbsent(subPkgName, PkgInstallManager::newLock);
            synchronized (lock) {
                if (!LOADED_SUB_PKGS.contains(subPkgName)) {
                    // If index.js already exists under the version directory, installation is
                    // skipped and the script is only run.
                    if (isSubPkgExists(output, subPkgName)) {
                        flowWatch.mark("hasSubPkg and loadSubpkg");
                        return loadSubPkg(instance, output, subPkgName, flowWatch);
                    } else {
                        // The original resource path is passed, not subPkgName, because
                        // installSubPkg resolves the name itself.
                        boolean res = installSubPkg(instance, subPkgHapRes);
                        flowWatch.mark("need install, install res is " + res);
                        if (res) {
                            return loadSubPkg(instance, output, subPkgName, flowWatch);
                        }
                        return res;
                    }
                } else {
                    flowWatch.mark("load from cache");
                }
                // Reached only from the cached branch; the other branches return inside.
                return true;
            }
        } finally {
            flowWatch.stop(true);
        }
    }

    /**
     * The key is ignored; the signature only has to match the function computeIfAbsent expects.
     */
    private static Object newLock(String key) {
        return new Object();
    }

    /**
     * load index.js
     *
     * @param instance       AppInstance
     * @param basePath       base output path
     * @param subPkgName     sub package name
     * @param flowWatch      trace tool
     * @return true if the sub package is loaded
     */
    public static boolean loadSubPkg(AppInstance instance, String basePath, String subPkgName, FlowWatch flowWatch) {
        flowWatch.mark("loadSubpkg start");
        // loadSubPkg is public and can be called without the per-name lock, so the loaded set is
        // checked again here.
        if (LOADED_SUB_PKGS.contains(subPkgName)) {
            flowWatch.mark("load from cache");
            return true;
        }
        String path = PathUtil.join(basePath, subPkgName, "index.js");
        if (!new File(path).exists()) {
            PkgLogger.logError(TAG, subPkgName + " index.js not exist");
            flowWatch.mark(subPkgName + " index.js not exist");
            return false;
        }
        PkgLogger.logInfo(TAG, "begin execute " + path);
        flowWatch.mark("begin execute " + subPkgName);
        // Runs on the JS thread and blocks until the latch is counted down. That happens only in
        // onSubPkgExecuted, after both the script run and the _startSubPackage evaluation have
        // called back.
        boolean res = ThreadUtil.runOnJSThreadWait(countDownLatch ->
                executeSubPkg(instance, path, subPkgName, countDownLatch));
        flowWatch.mark("execute res is " + res);

        return res;
    }

    /**
     * Chained callbacks: invokeFunction runs index.js, its callback calls startSubPackage, and the
     * evaluate callback calls onSubPkgExecuted.
     */
    private static void executeSubPkg(AppInstance instance, String path, String subPkgName, CountDownLatch countDownLatch) {
        if (instance == null) {
            return;
        }
        JSEngineAdapter jsEngineAdapter = instance.getAppService().getEngineAdapter();
        jsEngineAdapter.invokeFunction(path, result -> {
            startSubPackage(subPkgName, jsEngineAdapter, path, countDownLatch, result);
        }, subPkgName);
    }

    private static void startSubPackage(String subPkgName, JSEngineAdapter jsEngineAdapter, String path,
        CountDownLatch countDownLatch, Object result) {
        // For a sub-package named pkgA the script is globalThis._startSubPackage('pkgA', '');,
        // with the name inserted as is between single quotes.
        String script = String.format("globalThis._startSubPackage('%s', '');", subPkgName);
        jsEngineAdapter.evaluate(script, res ->
                onSubPkgExecuted(path, subPkgName, countDownLatch, res));
    }

    private static void onSubPkgExecuted(String path, String subPkgName,
                                         CountDownLatch countDownLatch, Object res) {
        PkgLogger.logInfo(TAG, "execute " + path + " result=" + res);
        // The name is recorded whatever res holds, so a script result of any value still counts as
        // loaded.
        LOADED_SUB_PKGS.add(subPkgName);

        // Counting down after the add lets the waiting thread find the name already in
        // LOADED_SUB_PKGS.
        countDownLatch.countDown();
    }

    public static boolean isSubPkgExists(String output, String subPkgName) {
        // Checks output/subPkgName/index.js, the file whose presence lets checkAndInstallSubPkg
        // skip installation.
        if (new File(output, subPkgName + "/index.js").exists()) {
            PkgLogger.logInfo(TAG, subPkgName + " is exists, skip installSubPkg");
            return true;
        }

        return false;
    }

    /**
     * clearLoadedSubPkgs.
     */
    public static void clearLoadedSubPkgs() {
        // Clears only the loaded names; the lock objects in SUB_PKG_LOCKS are kept.
        LOADED_SUB_PKGS.clear();
    }
}
