package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.util.Locale;

/**
 * Entry point for package handling. Each method hands off to one of the Pkg*Manager classes; the
 * constants below are shared by those classes.
 */
@KeepNotProguard
public class PkgManager {
    public static final String TAG = "PkgManager";

    /**
     * Package type names. PkgQueryManager.getStartType and getPkgType return these, and they are
     * passed as pkgType to database and storage lookups.
     */
    public static final String RELEASE = "release";

    public static final String EXPERIENCE = "experience";

    public static final String REVIEW = "review";

    public static final String DEBUG = "debug";

    public static final String PKG_INFO_UPDATE_EVENT = "pkgInfoUpdateEvent";

    public static final String PKG_NETWORK_CONNECT_ERROR_TYPE = "pkgNoNetworkConnectErrorType";

    public static final String PKG_NOT_EXIST_TYPE = "pkgNotExistType";

    public static final String PKG_NO_PERMISSION_TYPE = "pkgNoPermissionType";

    public static final String PKG_REMOVE_SHELF_TYPE = "pkgRemoveShelfType";

    public static final String PKG_STATUS_ERROR_TYPE = "pkgStatusErrorType";

    public static final String PKG_VERIFY_SIGN_ERROR_TYPE = "pkgVerifySignErrorType";

    public static final String PKG_NONETWORK_ERROR_TYPE = "pkgNoNetworkErrorType";

    public static final String PKG_DOWNLOAD_ERROR_TYPE = "pkgDownloadErrorType";

    public static final String PKG_NOT_DEBUG_VERSION_TYPE = "pkgNotDebugVersionType";

    public static final String ASCF_DOWNLOAD_AND_INSTALL = "ascfDownloadAndInstall";

    public static final String UNDERSCORE = "_";
    public static final String GET_UPDATE_APT = "/client/update/rpk";

    public static final String GET_PKG_APT = "/client/rpk-infos";
    /**
     * 360 days in milliseconds: 360 * 86,400,000 = 31,104,000,000.
     */
    public static final long DAY_360 = 31104000000L;

    /**
     * 90 days in milliseconds: 90 * 86,400,000 = 7,776,000,000.
     */
    public static final long DAY_90 = 7776000000L;

    /**
     * Use types read from the invite parameter. With NORMAL_USETYPE,
     * PkgStateManager.isPkgUnavailable treats review packages as unavailable.
     */
    public static final int NORMAL_USETYPE = 0;

    public static final int AUDIT_USETYPE = 1;

    public static final int INVITE_USETYPE = 2;

    /**
     * Package status codes. PkgQueryManager.getPkgType maps WITHDRAW_STATUS and any unlisted value
     * to RELEASE.
     */
    public static final int DEBUG_STATUS = 0;

    public static final int REVIEW_STATUS = 1;

    public static final int RELEASE_STATUS = 2;

    public static final int WITHDRAW_STATUS = 4;

    /**
     * init pkgInfo  分环境初始化包信息
     *
     * @param containerActivity containerActivity
     * @param startOptions startOptions
     * @param launchOptions launchOptions
     * @param appInstance appInstance
     * @param callback callback
     */
    public static void initPkgInfo(AscfContainerActivity containerActivity,
                                   StartOptions startOptions, LaunchOptions launchOptions,
                                   AppInstance appInstance, IResult<PkgInfo> callback) {
        PkgLaunchManager.launch(containerActivity, startOptions, launchOptions, appInstance,
                callback);
    }

    /**
     * handle invite test  体验邀请码处理
     *
     * @param containerActivity containerActivity
     * @param startOptions startOptions
     * @param launchOptions launchOptions
     * @param appInstance appInstance
     * @param callback callback
     * @return boolean
     */
    public static boolean isInviteTest(AscfContainerActivity containerActivity,
                                       StartOptions startOptions, LaunchOptions launchOptions,
                                       AppInstance appInstance, IResult<PkgInfo> callback) {
        return PkgLaunchManager.handleInviteTest(containerActivity, startOptions, launchOptions,
                appInstance, callback);
    }


    /**
     * Hot start new version
     *
     * @param appInstance appInstance
     */
    public static void hotLaunchNewVersion(AppInstance appInstance) {
        PkgUpdateManager.launchInstance(appInstance);
    }

    /**
     * Check and install sub pkg.
     *
     * @param appInstAnce instance
     * @return result
     */
    public static boolean checkAndInstallSubPkg(AppInstance appInstAnce, String moduleName) {
        return PkgInstallManager.checkAndInstallSubPkg(appInstAnce, moduleName);
    }

    /**
     * Clear cache sub pkgs
     */
    public static void clearCachePkgs() {
        PkgUninstallManager.clearCachePkgs();
    }

    /**
     * Get PkgInfo.
     *
     * @param appInstance appInstance
     * @param startOptions startOptions
     * @param callback callback
     */
    public static void getPkgInfo(AppInstance appInstance,
                                  StartOptions startOptions,
                                  IResult<PkgInfo> callback) {
        PkgQueryManager.loadPkgInfo(appInstance, startOptions, callback);
    }

    /**
     * deal NetWork Connect error.
     *
     * @param code code
     */
    public static void dealNetWorkConnectError(String code) {
        // Null or empty codes skip matching and report the no-network type. Lowercasing with
        // Locale.ROOT keeps the substring match independent of the device language.
        if (!TextUtils.isEmpty(code)) {
            String lowerCode = code.toLowerCase(Locale.ROOT);
            // This check runs before the timeout check, so a code such as "Connect timeout"
            // reports the connect-error type.
            if (lowerCode.contains("dns") || lowerCode.contains("connect") || lowerCode.contains("host")) {
                AppInstanceManager.updateErrorType(PKG_NETWORK_CONNECT_ERROR_TYPE);
                return;
            }
            if (lowerCode.contains("timeout")) {
                AppInstanceManager.updateErrorType(PKG_NONETWORK_ERROR_TYPE);
                return;
            }
        }
        // Codes that match no keyword also end up here.
        AppInstanceManager.updateErrorType(PKG_NONETWORK_ERROR_TYPE);
    }

    /**
     * Uninstall pkg of same version
     *
     * @param context context
     * @param pkgName pkgName
     * @param versionCode version
     */
    public static void uninstallPkg(Context context, String pkgName, int versionCode) {
        // The package type comes from the current instance's PkgInfo, not from the caller. Only
        // the given version is removed.
        PkgUninstallManager.uninstallPkgByVersion(context, pkgName, versionCode);
    }

    /**
     * Uninstall pkg of same pkgType
     *
     * @param context context
     * @param pkgName pkgName
     * @param pkgType pkgType
     */
    public static void uninstallPkg(Context context, String pkgName, String pkgType) {
        // Removes every version stored under this package type.
        PkgUninstallManager.uninstallPkgByType(context, pkgName, pkgType);
    }


    /**
     * Get package type
     *
     * @param pkgInfo pkgInfo
     * @return pkgType
     */
    public static String getPkgType(PkgInfo pkgInfo) {
        return PkgQueryManager.getPkgType(pkgInfo);
    }

    /**
     * Get installed pkg information.
     *
     * @param pkgInfo pkg information
     * @return pkgInfo
     */
    public static PkgInfo getInstalledPkgInfo(PkgInfo pkgInfo, VersionEntity versionEntity) {
        return PkgQueryManager.fillInstalledInfo(pkgInfo, versionEntity);
    }

    /**
     * Calculate and report App Expired pkg Info
     *
     * @param context context
     */
    public static void handleNinetyDaysExpiredPkgInfo(Context context) {
        PkgStateManager.cleanNinetyDaysExpired(context);
    }

    /**
     * Calculate and report ineffective expired pkg Info
     *
     * @param context context
     */
    public static void handleMoreDaysExpiredPkgInfo(Context context) {
        PkgStateManager.cleanMoreDaysExpired(context);
    }

    /**
     * installAndSaveHap.
     *
     * @param pkgInfo pkgInfo
     */
    public static boolean installAndSaveHap(PkgInfo pkgInfo) {
        // Forwards to PkgInstallManager.installOrUpdateVersion and returns its result unchanged.
        return PkgInstallManager.installOrUpdateVersion(pkgInfo);
    }
}
