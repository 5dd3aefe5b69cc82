/*
 * Decides where an atomic service package comes from and installs it: a given local or loader
 * package path, a version already recorded in the database, or a network download. The result is
 * recorded in the version database and in a version folder that must contain manifest.json.
 * downloadAndInstall is the main entry: it routes through installAtomicServicePkg, which picks the
 * URL, and doInstall, which picks an installer by file extension and then records the version.
 * Subpackages are installed and executed on demand through checkAndInstallSubPkg, which takes a
 * lock per subpackage and remembers executed subpackages in a shared static set until
 * clearCachePkgs empties it. Other static methods remove packages by version or by type, clean up
 * packages not started for a long time, and classify withdrawn or review packages as invalid.
 */
package com.huawei.ascf.framework.pkg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.pkg.PkgService;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.trace.FlowWatch;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.LoadingDialogHelper;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.CollectionManager;
import com.huawei.ascf.common.widget.PanelHandleManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.AgingAnalyticsManager;
import com.huawei.ascf.framework.control.hianalytics.StartInfo;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.update.UpdateUtils;
import com.huawei.ascf.framework.runtime.engine.JSEngineAdapter;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用包管理类
 */
@KeepNotProguard
public class PkgManager {
    /**
     * 日志tag
     */
    public static final String TAG = "PkgManager";

    /**
     * PKG状态：上架
     */
    public static final int RELEASE_STATUS = 2;

    /**
     * PKG状态：预上架
     */
    public static final int REVIEW_STATUS = 1;

    /**
     * PKG类型：体验版
     */
    public static final String EXPERIENCE = "experience";

    /**
     * PKG状态：下架
     */
    public static final int WITHDRAW_STATUS = 4;

    /**
     * PKG状态：调试
     */
    public static final int DEBUG_STATUS = 0;

    /**
     * pkg签名校验异常
     */
    public static final String PKG_VERIFY_SIGN_ERROR_TYPE = "pkgVerifySignErrorType";

    /**
     * pkg网络异常
     */
    public static final String PKG_NETWORK_ERROR_TYPE = "pkgNetworkErrorType";

    /**
     * pkg下载异常
     */
    public static final String PKG_DOWNLOAD_ERROR_TYPE = "pkgDownloadErrorType";

    /**
     * pkg版本非正式版
     */
    public static final String PKG_NOT_DEBUG_VERSION_TYPE = "pkgNotDebugVersionType";

    /**
     * pkg不存在
     */
    public static final String PKG_NOT_EXIST_TYPE = "pkgNotExistType";

    /**
     * 应用下架
     */
    public static final String PKG_REMOVE_SHELF_TYPE = "pkgRemoveShelfType";

    /**
     * pkg状态错误
     */
    public static final String PKG_STATUS_ERROR_TYPE = "pkgStatusErrorType";

    /**
     * 无权限
     */
    public static final String PKG_NO_PERMISSION_TYPE = "pkgNoPermissionType";

    /**
     * 上架状态包标识
     */
    public static final String RELEASE = "release";

    /**
     * 预上架状态包标识
     */
    public static final String REVIEW = "review";

    /**
     * debug状态包标识
     */
    public static final String DEBUG = "debug";

    /**
     * PKG_INFO_API
     */
    public static final String GET_PKG_APT = "/client/rpk-infos";

    /**
     * upgrade update api
     */
    public static final String GET_UPDATE_APT = "/client/update/rpk";

    /**
     * 下载并安装标识
     */
    public static final String ASCF_DOWNLOAD_AND_INSTALL = "ascfDownloadAndInstall";

    /**
     * 已加载的分包集合
     */
    private static final CopyOnWriteArraySet<String> loadedPkgs = new CopyOnWriteArraySet<>();

    /**
     * 普通打开
     */
    public static final int NORMAL_USETYPE = 0;

    /**
     * 审核状态直接打开
     */
    public static final int AUDIT_USETYPE = 1;

    /**
     * 带参直接打开预上架状态应用
     */
    public static final int INVITE_USETYPE = 2;

    /**
     * 体验版发布方式
     */
    private static final int RELEASE_METHOD = 6;

    /**
     * 体验版审核状态
     */
    private static final int REVIEW_STATUS_101 = 101;

    /**
     * 审核状态码 -999
     */
    private static final int REVIEW_STATUS_999 = -999;

    /**
     * 审核状态码 -995
     */
    private static final int REVIEW_STATUS_995 = -995;

    /**
     * 下划线
     */
    public static final String UNDERSCORE = "_";

    /**
     * 360天，单位ms
     */
    public static final long DAY_360 = 30 * 24 * 60 * 60L * 4 * 3 * 1000;

    /**
     * 90天，单位ms
     */
    public static final long DAY_90 = 30 * 24 * 60 * 60L * 3 * 1000;

    /**
     * 依赖包锁集合
     */
    private static final ConcurrentHashMap<String, Object> pkgLocks = new ConcurrentHashMap<>();

    /**
     * 按包类型安装应用包
     *
     * @param context        上下文对象
     * @param config         AppConfig
     * @param pkgInfo        pkgInfo
     * @param compressPkgUrl 应用包地址
     * @return 安装结果
     */
    private static boolean doInstall(Context context, AppConfig config, PkgInfo pkgInfo, String compressPkgUrl) {
        // The installer is chosen by the URL's extension, and an empty URL also goes to the hap
        // installer. For example "x.hapz" and "x.hap" use installHap, "x.app" uses installApp and
        // "x.zip" uses installZip. Any other suffix, such as "x.rpk", fails without installing.
        boolean hapFileOperationFlag;
        if (TextUtils.isEmpty(compressPkgUrl)) {
            hapFileOperationFlag = AscfAtomicServiceInstaller.installHap(config, pkgInfo, compressPkgUrl);
        } else if (compressPkgUrl.endsWith(".hapz") || compressPkgUrl.endsWith(".hap")) {
            hapFileOperationFlag = AscfAtomicServiceInstaller.installHap(config, pkgInfo, compressPkgUrl);
        } else if (compressPkgUrl.endsWith(".app")) {
            hapFileOperationFlag = AscfAtomicServiceInstaller.installApp(config, pkgInfo, compressPkgUrl);
        } else if (compressPkgUrl.endsWith(".zip")) {
            hapFileOperationFlag = AscfAtomicServiceInstaller.installZip(config, pkgInfo, compressPkgUrl);
        } else {
            hapFileOperationFlag = false;
            PkgLogger.reportLoadFailure(TAG, "installAtomicServicePkg unknown pkg type", 2);
        }

        // 保存版本信息
        if (hapFileOperationFlag && hasInstallPkgSource(context, pkgInfo.getAscfAppId(), pkgInfo.getVersionCode(),
                getPkgType(pkgInfo))) {
            // A version row is added only when the installer reported success and the version
            // folder for this appId, versionCode and pkgType now holds manifest.json. If either
            // check fails, nothing is recorded and false is returned.
            AscfDbServiceManager.getInstance().getVersionService().add(pkgInfo);
            return true;
        }

        return false;
    }

    /**
     * 判断本地workPath目录下资源文件是否存在
     *
     * @param context     context
     * @param appId       本地应用Id
     * @param versionCode 应用版本号
     * @param pkgType     应用包类型
     * @return 是否存在
     */
    public static boolean hasInstallPkgSource(Context context, String appId, int versionCode, String pkgType) {

        String outputPath = "";
        try {
            // The folder is keyed by appId, versionCode and pkgType. doInstall, uninstallPkg and
            // downloadAndInstall resolve it the same way, so they all agree on one folder per
            // version and type.
            outputPath = StorageUtil.getVersionDir(context, appId, versionCode, pkgType).getCanonicalPath();
        } catch (Exception e) {
            AscfTrace.e(TAG, "get output path exception: " + e.getMessage());
        }

        // The version counts as installed only when manifest.json is present; no other file in the
        // folder is checked.
        return new File(outputPath, "manifest.json").exists();
    }

    /**
     * 下载、安装和签名校验
     *
     * @param context  context
     * @param config   AppConfig
     * @param pkgInfo  应用包信息
     * @return pkg安装结果
     */
    public static boolean downloadAndInstall(Context context, AppConfig config, PkgInfo pkgInfo) {
        // Sandbox files for the app are trimmed before any other work, even on the early-return
        // paths below.
        FileUtil.trimSandboxFiles(context, config.getAppId());

        AscfTrace.d(TAG, "downloadAndInstall");
        String pkgUrl = config.getStartOptions().pkgUrl;

        AppInstance instance = AppInstanceManager.getCurrentInstance();
        // Both pkgInfo and the current instance are required; if either is missing, nothing is
        // installed and false is returned.
        if (pkgInfo == null) {
            PkgLogger.logError(TAG, "init container activity failed");
            return false;
        }

        if (instance == null) {
            PkgLogger.logError(TAG, "init container activity failed");
            return false;
        }
        // The session version is first set to the server versionCode. The branches below may
        // overwrite it with a status value or with the older local version.
        AppInstanceManager.setSessionVersion(pkgInfo.getVersionCode());

        boolean isLoaderPkg = AscfQuickAppAdapter.getInstance().isLoaderPkg();

        // A loader package that needs install takes priority over pkgUrl. The session version
        // becomes DEBUG_STATUS (0) when startMode is "installAndRunDebugPkg" and RELEASE_STATUS
        // (2) otherwise, and the given pkgUrl is installed directly.
        if (isLoaderPkg && config.getStartOptions().isNeedInstall()) {
            int defaultChipPkgUrlFlag = "installAndRunDebugPkg".equals(config.getStartOptions().startMode)
                    ? DEBUG_STATUS
                    : RELEASE_STATUS;
            AppInstanceManager.setSessionVersion(defaultChipPkgUrlFlag);
            return installAtomicServicePkg(context, config, pkgInfo, pkgUrl);
        } else if (!TextUtils.isEmpty(pkgUrl)) {
            PkgLogger.logInfo(TAG, "load from pkgUrl");
            return installAtomicServicePkg(context, config, pkgInfo, pkgUrl);
        }

        String appId = config.getAppId();
        // versionCode 0, which getMockPkgInfo gives debug packages, skips the database lookup;
        // only the folder check for currentVersionCode below then applies.
        if (pkgInfo.getVersionCode() != 0) {
            VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
            final String pkgType = getPkgType(pkgInfo);
            List<VersionEntity> versionEntities = versionService.query(appId, pkgType);
            // With no recorded version of this type, the package is installed from the compressed
            // URL or the download URL.
            if (versionEntities.isEmpty()) {
                StartInfo.INSTANCE.setPkgSource("download");
                PkgLogger.logInfo(TAG, "no native version, load from network");
                if (!installAtomicServicePkg(context, config, pkgInfo, null)) {
                    return false;
                }
            } else {
                // The first row returned by query is taken as the local version to start. If its
                // folder has lost manifest.json, that version is removed and a fresh download is
                // made.
                VersionEntity localVersion = versionEntities.get(0);
                int localVersionCode = localVersion.versionCode;
                if (!hasInstallPkgSource(context, appId, localVersionCode, getPkgType(pkgInfo))) {
                    if (!reDownload(context, config, pkgInfo, localVersionCode)) {
                        return false;
                    }
                } else {
                    StartInfo.INSTANCE.setPkgSource("local");
                    getInstalledPkgInfo(pkgInfo, localVersion);
                    // When checkPkgUpdate returns true, the app starts on the local version.
                    // currentVersionCode and the session version point at that version, and the
                    // instance receives the pkgInfo before returning, so the folder check below is
                    // skipped.
                    if (UpdateUtils.checkPkgUpdate(context, pkgInfo, versionEntities)) {
                        // 使用旧版本启动
                        AppInstanceManager.setSessionVersion(localVersionCode);
                        pkgInfo.setCurrentVersionCode(localVersionCode);
                        instance.setPkgInfo(pkgInfo);
                        PkgLogger.logInfo(TAG, "update background, new version: " + pkgInfo.getVersionCode());
                        return true;
                    }
                    // Otherwise the local version's last start time is refreshed; the expiry
                    // handlers further down select rows by last start time.
                    versionService.updateLastStartTime(appId, pkgType, localVersionCode);
                }
            }
        }
        // The folder checked is the one for currentVersionCode, which can differ from versionCode;
        // for a mock pkgInfo the two are equal.
        int currentVersionCode = pkgInfo.getCurrentVersionCode();

        String outputPath = "";
        try {
            outputPath = StorageUtil.getVersionDir(context, pkgInfo.getAscfAppId(), currentVersionCode, getPkgType(pkgInfo))
                    .getCanonicalPath();
        } catch (Exception e) {
            PkgLogger.reportLoadFailure(TAG, "get output path exception: " + e.getMessage(), 2);
        }

        // release SDK不支持debug包
        if (!isLoaderPkg && currentVersionCode == 0 && !isRelease(new File(outputPath, "manifest.json"))) {
            // Only a non-loader SDK with currentVersionCode 0 reads the manifest here. For
            // example, a version-0 package whose manifest has "debug": true stops here with
            // PKG_NOT_DEBUG_VERSION_TYPE.
            PkgLogger.reportLoadFailure(TAG, "the debug pkg is not support in release sdk version", 2);
            AppInstanceManager.updateErrorType(PKG_NOT_DEBUG_VERSION_TYPE);
            return false;
        }
        // Success in the end means manifest.json exists in the chosen version folder, whichever
        // branch ran above.
        return new File(outputPath, "manifest.json").exists();
    }

    /**
     * 判断manifest是否为非debug包
     *
     * @param config config file
     * @return false表示debug字段为true，否则为true
     */
    public static boolean isRelease(File config) {
        // The default is release. A missing "debug" key, a non-boolean value such as the string
        // "true", or a read or parse failure all return true; only a boolean true returns false.
        boolean release = true;
        try {
            JSONObject manifest = JsonUtil.readJsonFile(config.getCanonicalPath());
            if (manifest.has(DEBUG)) {
                Object debugObj = manifest.get(DEBUG);
                if (debugObj instanceof Boolean && (Boolean) debugObj) {
                    release = false;
                }
            }
        } catch (JSONException | IOException e) {
            AscfTrace.e(TAG, "is debug valid exception: " + e.getMessage());
        }
        return release;
    }

    /**
     * 从接口获取pkgInfo
     *
     * @param startOptions startOptions
     * @param result       result
     */
    public static void getPkgInfo(StartOptions startOptions, IResult<PkgInfo> result) {
        String ascfPackageName = startOptions.ascfPackageName;
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        // Without a current instance, the callback receives null and no request is made.
        if (instance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            result.onResult(null);
            return;
        }
        // Invite parameters come from the instance's launch options and go to the online lookup;
        // they stay null when the instance has no AppConfig.
        PkgInfoReq.InviteParam inviteParam = null;
        if (instance.getAppConfig() != null) {
            inviteParam = instance.getAppConfig().getLaunchOptions().getInviteParam();
        }

        PkgLogger.logInfo(TAG, "start get pkgInfo");
        // The online lookup is used only when no pkgUrl is given and the adapter is not a loader
        // package. Either condition switches to a locally built mock pkgInfo, matching the
        // branches in downloadAndInstall.
        if (TextUtils.isEmpty(startOptions.pkgUrl) && !AscfQuickAppAdapter.getInstance().isLoaderPkg()) {
            PkgLogger.logInfo(TAG, "get pkgInfo from online");
            AscfQuickAppAdapter.getInstance().getPkgInfo(ascfPackageName, inviteParam, result);
        } else {
            PkgLogger.logInfo(TAG, "get pkgInfo from mock");
            result.onResult(getMockPkgInfo(startOptions.appId, startOptions.startMode));
        }
    }

    /**
     * 返回本地pkgInfo
     *
     * @param appId     atomicServiceId
     * @param startMode 启动模式
     * @return pkgInfo
     */
    public static PkgInfo getMockPkgInfo(String appId, String startMode) {
        // An empty appId or a missing instance yields an empty PkgInfo rather than null, so
        // callers always receive an object.
        if (TextUtils.isEmpty(appId)) {
            AscfTrace.e(TAG, "getMockPkgInfo failed, appId or startMode is null");
            return new PkgInfo();
        }
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            return new PkgInfo();
        }
        PkgInfo pkgInfo = new PkgInfo();
        // The package name is appId prefixed with "com.atomicservice.", the 18-character prefix
        // that the expiry handlers strip off again.
        pkgInfo.setPkgName("com.atomicservice." + appId);
        pkgInfo.setAscfAppId(appId);
        pkgInfo.setAppName(appId);
        // The debug start mode gets versionCode 0, which downloadAndInstall uses to skip the
        // database and to apply the release-SDK debug check. Any other mode gets versionCode 2 and
        // status 2 (RELEASE_STATUS).
        if ("installAndRunDebugPkg".equals(startMode)) {
            pkgInfo.setVersionCode(0);
        } else {
            pkgInfo.setVersionCode(2);
            pkgInfo.setStatus(2);
        }
        pkgInfo.setMock(true);
        pkgInfo.setOneSentence("");
        // The privacy URL is read from key "mock_privacy_url" in the asset config
        // "ascf_urls_config.json", with an empty string as default.
        String atomicServicePrivacyUrl = JsonUtil.getObjectString(instance.getContext(), "ascf_urls_config.json",
                "mock_privacy_url", "");
        pkgInfo.setPrivacyUrl(atomicServicePrivacyUrl);
        pkgInfo.setProtocolVersion("1");
        // currentVersionCode mirrors versionCode, so downloadAndInstall checks the same folder the
        // mock version installs to.
        pkgInfo.setCurrentVersionCode(pkgInfo.getVersionCode());
        return pkgInfo;
    }

    /**
     * 安装JS业务包
     *
     * @param context  context
     * @param config   appconfig
     * @param pkgInfo  pkgInfo
     * @param distFile 本地分发包文件路径
     * @return 安装结果
     */
    private static boolean installAtomicServicePkg(Context context, AppConfig config, PkgInfo pkgInfo,
                                                   String distFile) {
        // A given local path is installed as is, with no fallback.
        if (!TextUtils.isEmpty(distFile)) {
            return doInstall(context, config, pkgInfo, distFile);
        }
        String compressPkgUrl = pkgInfo.getCompressPackageUrl();
        // With a compressed URL, a failed install removes everything of this package type. It then
        // clears fingerprint and appIdentifier, which getInstalledPkgInfo may have copied from a
        // local version, and retries once with the plain download URL. The result of that retry is
        // returned.
        if (!TextUtils.isEmpty(compressPkgUrl)) {
            if (!doInstall(context, config, pkgInfo, compressPkgUrl)) {
                uninstallPkg(context, pkgInfo.getAscfAppId(), getPkgType(pkgInfo));
                pkgInfo.setFingerprint(null);
                pkgInfo.setAppIdentifier(null);
                return doInstall(context, config, pkgInfo, pkgInfo.getDownloadUrl());
            }
            PkgLogger.logInfo("PkgManager", "hap use zstd");
            return true;
        }

        // With no compressed URL, the plain download URL is installed directly.
        return doInstall(context, config, pkgInfo, pkgInfo.getDownloadUrl());
    }

    /**
     * 获取pkgType
     *
     * @param pkgInfo pkg
     * @return 包类型
     */
    public static String getPkgType(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            return RELEASE;
        }
        // 体验版直接返回experience字段，与下面的status判断互斥
        if (pkgInfo.getReleaseMethod() == RELEASE_METHOD && pkgInfo.getReviewStatus() == REVIEW_STATUS_101) {
            return EXPERIENCE;
        }
        // Examples: status 0 gives debug, 1 gives review, and 2, 4 or any other value gives
        // release. A null pkgInfo also gives release.
        switch (pkgInfo.getStatus()) {
            case DEBUG_STATUS:
                return DEBUG;
            case REVIEW_STATUS:
                return REVIEW;
            default:
                return RELEASE;
        }
    }

    /**
     * 获取本地安装版本，存在则更新pkgInfo信息
     *
     * @param pkgInfo source info
     * @param last    current versionCode
     * @return new pkgInfo
     */
    public static PkgInfo getInstalledPkgInfo(PkgInfo pkgInfo, VersionEntity last) {
        // Only fingerprint and appIdentifier are copied from the local row. The same object is
        // returned, so callers may ignore the return value, as downloadAndInstall does.
        if (last == null) {
            AscfTrace.i(TAG, "can not find any installed pkg");
        } else {
            pkgInfo.setFingerprint(last.fingerprint);
            pkgInfo.setAppIdentifier(last.appIdentifier);
        }
        return pkgInfo;
    }

    /**
     * 热启动新版本
     *
     * @param instance 应用实例
     */
    public static void hotLaunchNewVersion(AppInstance instance) {
        if (instance == null) {
            return;
        }
        Context context = instance.getContext();
        LoadingDialogHelper.getInstance().showLoading(context);
        String pkgType = getPkgType(instance.getPkgInfo());
        // The folder to delete is resolved from the session version before the next line changes
        // it, so it points at the version that was running. Resolving it afterwards would target
        // the new version instead.
        File workPathFile = StorageUtil.getVersionDir(context, AppInstanceManager.getCurrentAppId(), AppInstanceManager.getSessionVersion(), pkgType);
        AppInstanceManager.setSessionVersion(instance.getPkgInfo().getVersionCode());

        Intent intent = new Intent();
        // A fresh intent carries only app_id and ascfPackageName, so the start and launch options
        // are rebuilt without any other extras of the original launch.
        intent.putExtra("app_id", instance.getAppConfig().getAppId());
        intent.putExtra("ascfPackageName", "com.atomicservice." + instance.getAppConfig().getAppId());
        StartOptions startOptions = new StartOptions(intent);
        instance.getAppConfig().setCliOptions(startOptions);
        LaunchOptions launchOptions = new LaunchOptions(instance.getActivity(), new SafeIntent(intent));
        instance.getAppConfig().setLaunchOptions(launchOptions);
        instance.getAppConfig().initConfig(instance, "");
        // The runtime restarts before the old folder is deleted, and the loading dialog is hidden
        // only after both steps.
        instance.getRuntime().restartRuntime();
        FileUtil.deleteRecursively(workPathFile);
        LoadingDialogHelper.getInstance().hideLoading();
    }

    /**
     * 安装并保存应用包hap
     *
     * @param pkgInfo pkg
     * @return 安装结果
     */
    public static boolean installAndSaveHap(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null");
            return false;
        }
        AscfTrace.i(TAG, "installOrUpdateVersion versionCode=" + pkgInfo.getVersionCode());

        // Fingerprint and appIdentifier of the first local row are copied into pkgInfo before
        // installing.
        VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();
        final String pkgType = getPkgType(pkgInfo);
        List<VersionEntity> versionEntities = versionService.query(pkgInfo.getAscfAppId(), pkgType);
        VersionEntity last = null;
        if (!versionEntities.isEmpty()) {
            last = versionEntities.get(0);
            getInstalledPkgInfo(pkgInfo, last);
        }
        if (AscfAtomicServiceInstaller.installFromDownload(pkgInfo)) {
            // 安装校验成功, 更新数据库与文件存储
            AscfDbServiceManager.getInstance().getPkgService().add(pkgInfo, "base");
            AscfDbServiceManager.getInstance().getVersionService().add(pkgInfo);
            AscfTrace.i(TAG, "installOrUpdateVersion versionCode=" + pkgInfo.getVersionCode() + " success!");
            return true;
        }

        // 解包校验失败回退
        ThreadUtil.execute(() -> uninstallPkg(AscfFramework.getContext(), pkgInfo.getAscfAppId(), pkgInfo.getVersionCode()));
        return false;
    }

    /**
     * 获取文件版本信息获取失败，删除最新版本文件夹，并且重新下载
     *
     * @param context             context
     * @param config              AppConfig
     * @param pkgInfo             pkgInfo
     * @param lastInstallFailedVc 最新版本号
     * @return 是否重新下载 成功
     */
    public static boolean reDownload(Context context, AppConfig config, PkgInfo pkgInfo, int lastInstallFailedVc) {
        // The given version's rows and folder are removed first. Passing null as the local path
        // then forces installAtomicServicePkg to use the compressed or plain download URL.
        uninstallPkg(context, config.getAppId(), lastInstallFailedVc);

        StartInfo.INSTANCE.setPkgSource("download");
        PkgLogger.logInfo(TAG, "update error! no old pkg installed, try to download new version");
        return installAtomicServicePkg(context, config, pkgInfo, null);
    }

    /**
     * 删除对应版本应用
     *
     * @param context   context
     * @param appId     本地应用Id
     * @param versionCode 版本号
     */
    public static void uninstallPkg(Context context, String appId, int versionCode) {
        // 卸载应用
        final String pkgType = getPkgType(AppInstanceManager.getPkgInfo());
        // pkgType comes from AppInstanceManager.getPkgInfo(), not from the caller. Rows are deleted before
        // the folder is.
        AscfDbServiceManager.getInstance().getPkgService().deleteByVersionCode(appId, pkgType, versionCode, null);
        AscfDbServiceManager.getInstance().getVersionService().deleteByVersionCode(appId, pkgType, versionCode, null);
        String outputPath = "";
        try {
            outputPath = StorageUtil.getVersionDir(context, appId, versionCode, pkgType).getCanonicalPath();
        } catch (IOException e) {
            // Only a log is written here; the database rows have already been deleted by this
            // point.
            AscfTrace.e(TAG, "get delete pkg file path fail");
        }
        FileUtil.deleteFile(outputPath);
    }

    /**
     * 安装子包
     *
     * @param subpkg 子包路径
     * @return true: 安装成功
     */
    private static boolean installSubPkg(String subpkg) {
        // This uses the current instance from AppInstanceManager.getCurrentInstance(), not one passed in.
        AppInstance subInstance = AppInstanceManager.getCurrentInstance();
        if (subInstance == null) {
            return false;
        }
        // The manifest maps the requested path to a resource name, and the hsp installer receives
        // that name.
        String subpkgName = subInstance.getAppConfig().getManifest().getSubpackageResource(subpkg);
        PkgInfo pkgInfo = subInstance.getPkgInfo();
        if (pkgInfo == null) {
            return false;
        }
        try {
            return AscfAtomicServiceInstaller.installHsp(pkgInfo, subpkgName);
        } catch (Exception e) {
            // Any exception from the installer is reported to lifecycle listeners as a lazy load
            // error and turned into false.
            LifecycleManager.notifyLazyLoadError(subInstance, subpkgName, e.getMessage());
            AscfTrace.e(TAG, "doInstallPkg error", e);
            return false;
        }
    }

    /**
     * 加锁安装分包
     *
     * @param instance 应用实例
     * @param subpkg   子包路径
     * @return true: 分包已存在或安装与加载成功
     */
    public static boolean checkAndInstallSubPkg(AppInstance instance, String subpkg) {
        // Flow timing starts on every call and is stopped in the finally block, so every return
        // path closes it, including the early ones.
        FlowWatch flowWatch = new FlowWatch();
        flowWatch.start("SubPkg check " + subpkg, "FlowWatchPkgManager");
        try {
            AscfTrace.i(TAG, "checkAndInstallSubPkg path=" + subpkg);
            if (instance == null) {
                flowWatch.mark("instance is null");
                return false;
            }
            String outputPath = "";
            Context context = instance.getContext();
            ManifestConfig manifestConfig = instance.getAppConfig().getManifest();
            if (manifestConfig == null) {
                AscfTrace.e(TAG, "checkAndInstallSubPkg but manifest is null");
                return false;
            }

            String subpkgName = manifestConfig.getSubpackageResource(subpkg);
            flowWatch.mark("subPkgName is " + subpkgName);

            // An empty resource name leaves nothing to install, so true is returned.
            if (TextUtils.isEmpty(subpkgName)) {
                return true;
            }
            // 检测本地是否存在分包版本信息
            PkgInfo pkgInfo = instance.getPkgInfo();
            // instance.getPkgInfo() is assumed non-null here. Its currentVersionCode picks the parent
            // folder.
            int version = pkgInfo.getCurrentVersionCode();
            flowWatch.mark("version is " + version);
            try {
                // Subpackages live inside the parent's version folder, so a different
                // currentVersionCode means a different place on disk.
                outputPath = StorageUtil.getVersionDir(context, pkgInfo.getAscfAppId(), version, getPkgType(pkgInfo))
                        .getCanonicalPath();
            } catch (Exception e) {
                AscfTrace.e(TAG, "sub pkg output path exception: " + e.getMessage());
            }
            ConcurrentHashMap<String, Object> locks = pkgLocks;
            // Each subpackage name gets one lock object, created atomically. Callers for the same
            // subpackage therefore run one at a time, while different subpackages proceed in
            // parallel. Lock objects are never removed from the map.
            Object lock = locks.computeIfAbsent(subpkgName, k -> new Object());
            boolean result = false;
            synchronized (lock) {
                // 检查是否已经安装了该子包
                if (!loadedPkgs.contains(subpkgName)) {
                    // Files already on disk but not loaded yet (after clearCachePkgs, for example)
                    // are only executed. The result here is what loadSubpkg returns.
                    if (hasSubPkg(outputPath, subpkgName)) {
                        flowWatch.mark("hasSubPkg and loadSubpkg");
                        result = loadSubpkg(outputPath, subpkgName, flowWatch);
                    } else {
                        // A failed install returns false without executing anything; a successful
                        // one is executed from the same output path.
                        boolean installResult = installSubPkg(subpkg);
                        flowWatch.mark("need install, install res is " + installResult);
                        if (installResult) {
                            result = loadSubpkg(outputPath, subpkgName, flowWatch);
                        } else {
                            result = installResult;
                        }
                    }
                } else {
                    // A name already in loadedPkgs was executed by an earlier call, so true is
                    // returned without touching disk.
                    flowWatch.mark("load from cache");
                    result = true;
                }
            }
            return result;
        } finally {
            flowWatch.stop(true);
        }
    }

    /**
     * 是否已经存了分包文件 判断
     *
     * @param basePath 应用包文件路径
     * @param subpkg   分包名称
     * @return true: 已存在
     */
    private static boolean hasSubPkg(String basePath, String subpkg) {
        // The presence of index.js in the subpackage folder is the only check; other files are not
        // inspected.
        File file = new File(basePath, subpkg + "/index.js");
        if (file.exists()) {
            AscfTrace.i(TAG, subpkg + " is exists, skip installSubPkg");
            return true;
        }
        return false;
    }

    /**
     * 异步加载JS文件
     * 加载指定分包
     *
     * @param basePath    父包 文件路径
     * @param subpkgName  子包名称
     * @param flowWatch   FlowWatch
     * @return true: success
     */
    private static boolean loadSubpkg(String basePath, String subpkgName, FlowWatch flowWatch) {
        flowWatch.mark("loadSubpkg start");
        // 检测子包状态
        if (loadedPkgs.contains(subpkgName)) {
            flowWatch.mark("load from cache");
            return true;
        }

        // A missing index file returns false without running any script.
        String indexFilePath = PathUtil.a(basePath, subpkgName, "index.js");
        File fileIndex = new File(indexFilePath);
        if (!fileIndex.exists()) {
            AscfTrace.e(TAG, subpkgName + " index.js not exist");
            flowWatch.mark(subpkgName + " index.js not exist");
            return false;
        }
        // 执行JS文件
        AscfTrace.i(TAG, "begin execute " + indexFilePath);
        flowWatch.mark("begin execute " + subpkgName);
        // The latch handed to the JS-thread task is counted down only inside the final evaluate
        // callback, after the name has been added to loadedPkgs.
        boolean execRes = ThreadUtil.runOnJSThreadWait((latch) -> {
            AppInstance instance = AppInstanceManager.getCurrentInstance();
            if (instance == null) {
                return;
            }
            JSEngineAdapter adapter = instance.getRuntime().getJSEngineAdapter();
            adapter.invokeFunction(indexFilePath, (handle) -> {
                // 指定子包
                String script = String.format("globalThis._startSubPackage('%s', '');", subpkgName);
                adapter.evaluate(script, (startHandle) -> {
                    AscfTrace.i(TAG, "execute " + indexFilePath + " result=" + startHandle);
                    loadedPkgs.add(subpkgName);
                    latch.countDown();
                });
            }, subpkgName);
        });
        // The returned value is whatever runOnJSThreadWait reports.
        flowWatch.mark("execute res is " + execRes);
        return execRes;
    }

    /**
     * 释放所有缓存的分包加载状态
     */
    public static void clearCachePkgs() {
        AscfTrace.i(TAG, "clearCachePkgs");
        // Only the set of executed subpackages is cleared and files stay on disk. A later
        // checkAndInstallSubPkg call finds the index.js and re-executes it without reinstalling.
        loadedPkgs.clear();
    }

    /**
     * 指定appId、pkgType卸载对应应用
     *
     * @param context context
     * @param appId   appId
     * @param pkgType 应用类型
     */
    public static void uninstallPkg(Context context, String appId, String pkgType) {
        // Every version of this type is removed: the rows in both services and the app's folder
        // for the type. The app's shared preferences are deleted too, whichever type is given.
        AscfDbServiceManager.getInstance().getPkgService().deleteByPkgType(appId, pkgType);
        AscfDbServiceManager.getInstance().getVersionService().deleteByPkgType(appId, pkgType);

        FileUtil.deleteFile(StorageUtil.getAppSubDir(context, appId, pkgType));

        SharePreferencesUtil.deleteSharedPrefs(context, appId);
    }

    /**
     * 长期未使用天数处理
     *
     * @param context context
     */
    public static void handleMoreDaysExpiredPkgInfo(Context context) {
        AscfDbServiceManager.getInstance().getVersionService()
                .queryMoreDaysByLastStartTime(new IResult<List<VersionEntity>>() {
                    @Override
                    public void onResult(List<VersionEntity> versionEntities) {
                        AscfTrace.d(TAG, "handleMoreDaysExpiredPkgInfo: " + versionEntities);
                        // Entries that have a shortcut or a collection entry are kept.
                        for (VersionEntity ve : versionEntities) {
                            if (isExistShortCutOrCollect(context, ve.pkgName)) {
                                continue;
                            }
                            // 去掉包名前缀 "com.atomicservice."
                            String appId = ve.pkgName.substring(18);
                            PkgService pkgService = AscfDbServiceManager.getInstance().getPkgService();
                            // Three results are gathered before reporting: two database deletes
                            // that complete through callbacks, and the synchronous folder delete.
                            // Each counts the latch down once, so the count reaches 0 only after
                            // all three, in whatever order the callbacks run.
                            CountDownLatch latch = new CountDownLatch(3);
                            String[] insertResult = new String[3];
                            pkgService.deleteByVersionCode(appId, ve.pkgType, ve.versionCode, result -> {
                                AscfTrace.d("PkgManager", "pkgService deleteByVersionCode: " + result);
                                insertResult[0] = result;
                                latch.countDown();
                            });
                            AscfDbServiceManager.getInstance().getVersionService().deleteByVersionCode(appId,
                                    ve.pkgType, ve.versionCode, result -> {
                                        AscfTrace.d("PkgManager", "versionService deleteByVersionCode: " + result);
                                        insertResult[1] = result;
                                        latch.countDown();
                                    });
                            insertResult[2] =
                                    String.valueOf(FileUtil.deleteFile(StorageUtil.getAppSubDir(context, appId, ve.pkgType)));
                            latch.countDown();
                            try {
                                // The await blocks the thread running this callback once per
                                // entry, in turn. An interrupt skips the report for that entry,
                                // and the loop goes on to the next one.
                                latch.await();
                                AgingAnalyticsManager.reportCleanResultForLongTimeLimit(insertResult[0], insertResult[1], insertResult[2]);
                            } catch (InterruptedException e) {
                                AscfTrace.e(TAG, "latch exception error: " + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 长期未使用天数处理
     *
     * @param context context
     */
    public static void handleNinetyDaysExpiredPkgInfo(Context context) {
        AscfDbServiceManager.getInstance().getVersionService()
                .queryNinetyDaysByLastStartTime(new IResult<List<VersionEntity>>() {
                    @Override
                    public void onResult(List<VersionEntity> versionEntities) {
                        AscfTrace.d(TAG, "handleNinetyDaysExpiredPkgInfo: " + versionEntities);
                        for (VersionEntity ve : versionEntities) {
                            if (isExistShortCutOrCollect(context, ve.pkgName)) {
                                continue;
                            }
                            // 去掉包名前缀 "com.atomicservice."
                            String appId = ve.pkgName.substring(18);
                            // Unlike the longer-expiry handler, no database rows are deleted here.
                            // Only the package tmp folder is removed.
                            AgingAnalyticsManager.reportCleanResultForTimeLimit(FileUtil.deleteRecursively(StorageUtil.getTmpDir(context, appId, ve.pkgType)));
                        }
                    }
                });
    }

    /**
     * 是否存在快捷方式或已收藏
     *
     * @return 是否存在快捷方式(收藏)
     */
    private static boolean isExistShortCutOrCollect(Context context, String pkgName) {
        // A PkgInfo holding only the package name is built because both checks take a PkgInfo. A
        // shortcut is checked first, then the collection.
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setPkgName(pkgName);
        if (PanelHandleManager.isExistShortCut(context, pkgInfo)) {
            AscfTrace.i(TAG, "isExistShortCut: " + pkgName);
            return true;
        }
        if (CollectionManager.isCollect(context, pkgInfo)) {
            AscfTrace.i(TAG, "isCollect: " + pkgName);
            return true;
        }
        return false;
    }

    /**
     * 卸载无效状态的应用包
     *
     * @param context      context
     * @param pkgInfo      pkg
     * @param reviewId     预上架标识
     * @param appId        appId
     * @param experienceId 体验版标识
     */
    public static void handleInValidPkgInfo(Context context, PkgInfo pkgInfo, String reviewId, String appId,
            String experienceId) {
        String pkgType;
        // For a withdrawn package (status 4), the type removed is experience if experienceId is
        // set, else review if reviewId is set, else release. For example, withdrawn with reviewId
        // "r" and an empty experienceId removes the review type.
        switch (pkgInfo.getStatus()) {
            case WITHDRAW_STATUS:
                AscfTrace.i(TAG, "pkg is withdraw", false);
                if (TextUtils.isEmpty(experienceId)) {
                    if (TextUtils.isEmpty(reviewId)) {
                        pkgType = RELEASE;
                    } else {
                        pkgType = REVIEW;
                    }
                } else {
                    pkgType = EXPERIENCE;
                }
                break;
            default:
                // Any other status never removes release: the type is experience if experienceId
                // is set, otherwise review.
                if (!TextUtils.isEmpty(experienceId)) {
                    AscfTrace.i(TAG, "pkg is exception experience", false);
                    pkgType = EXPERIENCE;
                } else {
                    AscfTrace.i(TAG, "pkg is exception review", false);
                    pkgType = REVIEW;
                }
                break;
        }
        final String exceptionPkgType = pkgType;
        // Removal runs asynchronously, so the method returns before the rows and files are gone.
        ThreadUtil.execute(() -> uninstallPkg(context, appId, exceptionPkgType));
    }

    /**
     * 无效包判断
     *
     * @param pkgInfo    pkg
     * @param launchOpts 入参
     * @return true  无效包
     */
    public static boolean isInValidPkgInfo(PkgInfo pkgInfo, LaunchOptions launchOpts) {
        // useType stays NORMAL_USETYPE when there are no invite parameters; launchOpts itself must
        // not be null.
        int useType = NORMAL_USETYPE;
        if (launchOpts.getInviteParam() != null) {
            useType = launchOpts.getInviteParam().getUseType();
        }

        int pkgInfoStatus = pkgInfo.getStatus();
        // Withdrawn is always invalid, and review (status 1) is invalid only for normal opens. For
        // example, status 1 with useType 1 or 2 is valid, status 1 with no invite parameters is
        // invalid, and status 2 is valid.
        return pkgInfoStatus == WITHDRAW_STATUS || (pkgInfoStatus == REVIEW_STATUS && useType == NORMAL_USETYPE);
    }

    /**
     * 尝试从assets中的ascf_demo.app安装测试包
     *
     * @param context context
     * @param config config
     * @param pkgInfo pkg
     * @return 是否成功
     */
    private static boolean tryInstallFromAssets(Context context, AppConfig config, PkgInfo pkgInfo) {
        // The bundled "ascf_demo.app" asset is copied into the download cache and installed from
        // there; the ".app" suffix sends it to installApp in doInstall. A missing asset or a copy
        // failure is logged, and false is returned.
        try (InputStream ins = context.getAssets().open("ascf_demo.app")) {
            String downloadDir = PkgDownloader.getDownloadCacheDir(context);
            FileUtil.copyStreamToFile(ins, PathUtil.a(downloadDir, "ascf_demo.app"));
            return installAtomicServicePkg(context, config, pkgInfo, PathUtil.a(downloadDir, "ascf_demo.app"));
        } catch (IOException e) {
            AscfTrace.e(TAG, "tryInstallFromAssets error", e);
        }
        return false;
    }
}
