/*
 * Builds and classifies package metadata (PkgInfo) from several sources: the online adapter, a
 * locally generated mock, or rows stored in the version database. loadPkgInfo picks online or mock
 * delivery. getLocalPkgInfo combines getStartType, a database query and a manifest check on disk,
 * then maps the stored row with convertToPkgInfo. getPkgType and getStartType both turn inputs
 * into one of the PkgManager type strings (debug, experience, review, release), and those strings
 * key both database rows and storage folders.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.KindInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.config.SubpackageInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgQueryManager {
    private static final String TAG = "PkgQueryManager";

    /**
     * 加载应用包配置信息
     * 无pkgUrl且非loader模式时在线获取，否则使用mock信息
     */
    public static void loadPkgInfo(AppInstance appInstance, StartOptions startOptions,
                                   IResult<PkgInfo> callback) {
        // The package id is read before the appInstance check, so startOptions must be non-null
        // even on the error path.
        String pkgId = startOptions.ascfPackageName;
        if (appInstance == null) {
            PkgLogger.logError(TAG, "appInstance is null");
            // A missing instance is reported as a null result through the callback, not as an
            // exception, so callers must handle null.
            callback.onResult(null);
            return;
        }

        // The invite parameter stays null when the instance has no app config and is passed that
        // way to the online query.
        PkgInfoReq.InviteParam inviteParam = null;
        if (appInstance.getAppConfig() != null) {
            inviteParam = appInstance.getAppConfig().getLaunchOptions().getInviteParam();
        }

        PkgLogger.logInfo(TAG, "start get pkgInfo");
        // Only the online branch is asynchronous-capable: the callback is handed to the adapter,
        // while the mock branch calls it synchronously before returning.
        if (TextUtils.isEmpty(startOptions.pkgUrl)
                && !AscfQuickAppAdapter.getInstance().isLoaderPkg()) {
            PkgLogger.logInfo(TAG, "get pkgInfo from online");
            AscfQuickAppAdapter.getInstance().getPkgInfo(pkgId, inviteParam, callback);
        } else {
            PkgLogger.logInfo(TAG, "get pkgInfo from mock");
            callback.onResult(createMockPkgInfo(startOptions.appId, startOptions.startMode));
        }
    }

    /**
     * Get start type.
     *
     * @param startOptions startOptions
     * @return startType
     */
    public static String getStartType(StartOptions startOptions) {
        // The order of checks sets the priority. The debug start mode wins over everything else,
        // then an invitation code, then a version id. For example, invitationCode "abc" and
        // versionId "v1" yield experience, not review, and no field set yields release.
        if ("installAndRunDebugPkg".equals(startOptions.startMode)) {
            return PkgManager.DEBUG;
        }
        if (!TextUtils.isEmpty(startOptions.invitationCode)) {
            return PkgManager.EXPERIENCE;
        } else if (!TextUtils.isEmpty(startOptions.versionId)) {
            return PkgManager.REVIEW;
        }
        return PkgManager.RELEASE;
    }

    /**
     * Update versionInfo with pkgInfo
     *
     * @param pkgInfo pkgInfo
     */
    public static void updateVersionInfo(PkgInfo pkgInfo) {
        // A null package is ignored, so callers need not check before persisting.
        if (pkgInfo == null) {
            return;
        }
        AscfDbServiceManager.getInstance().getVersionService().updatePkgInfo(pkgInfo);
    }

    /**
     * Init mock pkgInfo
     *
     * @param appId appId
     * @param startMode startMode
     * @return mockPkgInfo
     */
    public static PkgInfo createMockPkgInfo(String appId, String startMode) {
        // An empty appId or no current instance yields an empty PkgInfo rather than null, so
        // callers always receive an object.
        if (TextUtils.isEmpty(appId)) {
            PkgLogger.logError(TAG, "getMockPkgInfo failed, appId or startMode is null");
            return new PkgInfo();
        }
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            PkgLogger.logError(TAG, "appInstance is null");
            return new PkgInfo();
        }
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setPkgName("com.atomicservice." + appId);
        pkgInfo.setAscfAppId(appId);
        pkgInfo.setAppName(appId);
        // The debug mode sets only the version code (DEBUG_STATUS, 0). The release path sets both
        // version code and status to RELEASE_STATUS (2), which getPkgType then maps to release.
        if ("installAndRunDebugPkg".equals(startMode)) {
            pkgInfo.setVersionCode(PkgManager.DEBUG_STATUS);
        } else {
            pkgInfo.setVersionCode(PkgManager.RELEASE_STATUS);
            pkgInfo.setStatus(PkgManager.RELEASE_STATUS);
        }
        pkgInfo.setMock(true);
        pkgInfo.setOneSentence("");
        // The privacy URL comes from the bundled ascf_urls_config.json asset, defaulting to an
        // empty string when the key is absent; this is why a current instance with a context is
        // required above.
        String privacyUrl = JsonUtil.getObjectString(appInstance.getContext(), "ascf_urls_config.json", "mock_privacy_url", "");
        pkgInfo.setPrivacyUrl(privacyUrl);
        pkgInfo.setProtocolVersion("1");
        // currentVersionCode mirrors the version code just chosen, so it is 0 in debug mode and 2
        // otherwise.
        pkgInfo.setCurrentVersionCode(pkgInfo.getVersionCode());
        return pkgInfo;
    }

    /**
     * Get Local pkgInfo.
     *
     * @param startOptions startOptions
     * @return PkgInfo
     */
    public static PkgInfo getLocalPkgInfo(StartOptions startOptions) {
        // Returns null for every miss (no options, no appId, no database row, no manifest on
        // disk), so null means no usable local package.
        if (startOptions == null || TextUtils.isEmpty(startOptions.appId)) {
            return null;
        }
        String pkgId = startOptions.appId;
        // The type string decides which database rows and which storage folder are looked at, so
        // it must match the type used at install time.
        String pkgType = PkgQueryManager.getStartType(startOptions);
        List<VersionEntity> versionEntities = AscfDbServiceManager.getInstance().getVersionService().query(pkgId, pkgType);
        if (CollectionUtil.isEmpty(versionEntities)) {
            PkgLogger.logInfo(TAG, "No local version found for appId: " + pkgId);
            return null;
        }
        // Only the first row returned by the query is used; any further rows for the same id and
        // type are ignored.
        VersionEntity versionEntity = versionEntities.get(0);
        // A database row alone is not enough: the version folder must still contain manifest.json,
        // otherwise the package is treated as absent.
        if (!PkgStateManager.isPkgFileExist(AscfFramework.getContext(),
                pkgId, versionEntity.versionCode, pkgType)) {
            PkgLogger.logInfo(TAG, "No local pkgRes found for appId: " + pkgId);
            return null;
        }
        return convertToPkgInfo(versionEntity, pkgId);
    }

    /*
     * Fill installed info.
     * @param pkgInfo pkgInfo
     * @return pkgInfo
     */
    public static PkgInfo fillInstalledInfo(PkgInfo pkgInfo, VersionEntity versionEntity) {
        // The passed pkgInfo is mutated in place and returned. With no installed version it comes
        // back unchanged.
        if (versionEntity == null) {
            PkgLogger.logInfo(TAG, "can not find any installed pkg");
            return pkgInfo;
        }
        pkgInfo.setFingerprint(versionEntity.fingerprint);
        pkgInfo.setAppIdentifier(versionEntity.appIdentifier);
        return pkgInfo;
    }

    /**
     * Convert VersionEntity to PkgInfo.
     * @param versionEntity version entity
     * @param pkgId package id
     * @return PkgInfo
     */
    public static PkgInfo convertToPkgInfo(VersionEntity versionEntity, String pkgId) {
        // Builds a fresh PkgInfo flagged as local, so code downstream can tell it came from the
        // database rather than the server.
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setLocalInfo(true);
        pkgInfo.setAscfAppId(pkgId);
        pkgInfo.setPkgName(
                "com.atomicservice." + pkgId);
        pkgInfo.setVersionCode(versionEntity.versionCode);
        pkgInfo.setVersionName(versionEntity.versionName);
        // Keeps only the part before the first underscore. For example, "12345_review" becomes
        // "12345", and an id without an underscore is kept whole.
        pkgInfo.setVersionId(versionEntity.versionId.split(PkgManager.UNDERSCORE)[0]);
        pkgInfo.setStatus(versionEntity.versionStatus);
        pkgInfo.setAppName(versionEntity.name);
        pkgInfo.setIcon(versionEntity.icon);
        pkgInfo.setFingerprint(versionEntity.fingerprint);
        pkgInfo.setAppIdentifier(versionEntity.appIdentifier);
        pkgInfo.setPrivacyUrl(versionEntity.privacyPolicy);
        pkgInfo.setUserAgreementUrl(versionEntity.userAgreementUrl);
        pkgInfo.setSha256(versionEntity.sha256);
        pkgInfo.setDownloadUrl(versionEntity.downloadUrl);
        pkgInfo.setCompressPackageUrl(versionEntity.compressPackageUrl);
        pkgInfo.setCompressFileSize(versionEntity.compressFileSize);
        pkgInfo.setCompressSha256(versionEntity.compressSha256);
        pkgInfo.setSize(versionEntity.size);
        pkgInfo.setTagName(versionEntity.tagName);
        // JSON-encoded columns (screenshots, kind info, subpackage list) are parsed only when
        // non-empty; otherwise those fields keep the defaults of a new PkgInfo.
        if (!TextUtils.isEmpty(versionEntity.screenShots)) {
            pkgInfo.setScreenShots(JsonUtil.parseJsonToList(versionEntity.screenShots, String.class));
        }
        pkgInfo.setOneSentence(versionEntity.oneSentence);
        pkgInfo.setRpkType(versionEntity.rpkType);
        pkgInfo.setSanpShot(versionEntity.sanpShot);
        pkgInfo.setMetaData(versionEntity.metaData);
        pkgInfo.setDeveloper(versionEntity.developer);
        pkgInfo.setAppIntro(versionEntity.appIntro);
        pkgInfo.setDetailType(versionEntity.detailType);
        pkgInfo.setExemptionType(versionEntity.exemptionType);
        pkgInfo.setShowDetailUrl(versionEntity.showDetailUrl);
        pkgInfo.setRpkMainSha256(versionEntity.rpkMainSha256);
        pkgInfo.setRpkMainObjectId(versionEntity.rpkMainObjectId);
        pkgInfo.setApptype(versionEntity.apptype);
        pkgInfo.setScreenDirection(versionEntity.screenDirection);
        pkgInfo.setAppRecordalInfo(versionEntity.appRecordalInfo);
        if (!TextUtils.isEmpty(versionEntity.kindInfo)) {
            pkgInfo.setKindInfo(JsonUtil.parseJsonSafe(versionEntity.kindInfo, KindInfo.class, null));
        }
        if (!TextUtils.isEmpty(versionEntity.subpackageInfoList)) {
            pkgInfo.setSubpackageInfoList(JsonUtil.parseJsonToList(versionEntity.subpackageInfoList, SubpackageInfo.class));
        }
        pkgInfo.setProtocolVersion(versionEntity.protocolVersion);
        pkgInfo.setReviewStatus(versionEntity.reviewStatus);
        pkgInfo.setMinPlatformVersion(versionEntity.minPlatformVersion);
        // The stored strategy is parsed as an int first, then as a double. For example, "3" sets 3
        // and "1.5" sets 1.5. A value that is neither throws NumberFormatException from
        // parseDouble out of this method.
        if (!TextUtils.isEmpty(versionEntity.updateStrategy)) {
            try {
                pkgInfo.setUpdateStrategy(Integer.parseInt(versionEntity.updateStrategy));
            } catch (NumberFormatException e) {
                pkgInfo.setUpdateStrategy(Double.parseDouble(versionEntity.updateStrategy));
            }
        }
        pkgInfo.setAllianceAppId(versionEntity.allianceAppId);
        pkgInfo.setReleaseMethod(versionEntity.releaseMethod);
        pkgInfo.setCurrentVersionCode(versionEntity.versionCode);
        pkgInfo.setProfilePageUrl(versionEntity.profilePageUrl);
        return pkgInfo;
    }

    /**
     * Get package type
     *
     * @param pkgInfo pkgInfo
     * @return PkgType
     */
    public static String getPkgType(PkgInfo pkgInfo) {
        // A null package counts as release, the same as any unknown status.
        if (pkgInfo == null) {
            return PkgManager.RELEASE;
        }
        // This specific combination of release method and review status overrides the status field
        // and classifies the package as experience.
        if ((pkgInfo.getReleaseMethod() == 6) && (pkgInfo.getReviewStatus() == 101)) {
            return PkgManager.EXPERIENCE;
        }
        switch (pkgInfo.getStatus()) {
            case PkgManager.DEBUG_STATUS:
                return PkgManager.DEBUG;
            case PkgManager.REVIEW_STATUS:
                return PkgManager.REVIEW;
            case PkgManager.RELEASE_STATUS:
            case PkgManager.WITHDRAW_STATUS:
            // Withdrawn (4) and any unlisted status both map to release.
            default:
                return PkgManager.RELEASE;
        }
    }

    /**
     * is debug file
     *
     * @param file file
     * @return is valid
     */
    public static boolean isNotDebugFile(File file) {
        // Defaults to true, so a manifest that cannot be read or parsed is treated as not a debug
        // build.
        boolean flag = true;
        try {
            String manifest =  file.getCanonicalPath();
            JSONObject json = JsonUtil.readJsonFile(manifest);
            if (json.has(PkgManager.DEBUG)) {
                Object debugObject = json.get(PkgManager.DEBUG);
                // Only a JSON boolean true marks a debug build; a string such as "true" or a false
                // value leaves the flag set.
                if (debugObject instanceof Boolean && (boolean) debugObject) {
                    flag = false;
                }
            }
        } catch (JSONException | IOException t) {
            PkgLogger.logError(TAG, "is debug valid exception: " + t.getMessage());
        }
        return flag;
    }
}
