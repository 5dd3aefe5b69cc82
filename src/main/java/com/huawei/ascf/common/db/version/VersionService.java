/*
 * Keeps a local record of installed package versions, turning each PkgInfo into a VersionEntity
 * and passing reads, writes and deletes to VersionRepo. Callers outside the package name apps by
 * appId, which is turned into the stored package name by prefixing "com.atomicservice."; add and
 * updatePkgInfo instead use the package name carried in PkgInfo. Only the first entry that
 * repo.query returns for a package decides whether add inserts a row and whether updatePkgInfo
 * rewrites it. Time-window queries are measured back from the current clock.
 */
package com.huawei.ascf.common.db.version;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.util.List;

public class VersionService {

    /**
     * Created once in the constructor over the given database and used by every method; the
     * service holds no other state.
     */
    private VersionRepo repo;

    public VersionService(AppDatabase db) {
        this.repo = new VersionRepo(db);
    }

    /**
     * Same as the builder below, finished into an entity; callers then set installStatus or copy
     * fields from the stored row.
     */
    private VersionEntity buildVersionEntity(PkgInfo info, String pkgType, long lastStartTime) {
        return buildVersionEntityBuilder(info, pkgType, lastStartTime).build();
    }

    private VersionEntity.Builder buildVersionEntityBuilder(PkgInfo info, String pkgType, long lastStartTime) {
        // The row id joins versionId and pkgType with an underscore, so a versionId of "v1" with
        // pkgType "app" gives id "v1_app". A null update strategy is stored as null, not as the
        // text "null".
        return new VersionEntity.Builder(info.getVersionId() + "_" + pkgType)
                .pkgName(info.getPkgName())
                .pkgType(pkgType)
                .lastStartTime(lastStartTime)
                .versionCode(info.getVersionCode())
                .versionName(info.getVersionName())
                .name(info.getAppName())
                .icon(info.getIcon())
                .versionStatus(info.getStatus())
                .userAgreementUrl(info.getUserAgreementUrl())
                .privacyPolicy(info.getPrivacyUrl())
                .appIdentifier(info.getAppIdentifier())
                .fingerprint(info.getFingerprint())
                .sha256(info.getSha256())
                .downloadUrl(info.getDownloadUrl())
                .compressPackageUrl(info.getCompressPackageUrl())
                .compressFileSize(info.getCompressFileSize())
                .compressSha256(info.getCompressSha256())
                .size(info.getSize())
                .tagName(info.getTagName())
                .screenShotsList(info.getScreenShots())
                .oneSentence(info.getOneSentence())
                .rpkType(info.getRpkType())
                .sanpShot(info.getSanpShot())
                .metaData(info.getMetaData())
                .developer(info.getDeveloper())
                .appIntro(info.getAppIntro())
                .detailType(info.getDetailType())
                .exemptionType(info.getExemptionType())
                .showDetailUrl(info.getShowDetailUrl())
                .rpkMainSha256(info.getRpkMainSha256())
                .rpkMainObjectId(info.getRpkMainObjectId())
                .apptype(info.getApptype())
                .screenDirection(info.getScreenDirection())
                .appRecordalInfo(info.getAppRecordalInfo())
                .kindInfo(info.getKindInfo())
                .subpackageInfoList(info.getSubpackageInfoList())
                .protocolVersion(info.getProtocolVersion())
                .reviewStatus(info.getReviewStatus())
                .minPlatformVersion(info.getMinPlatformVersion())
                .updateStrategy(info.getUpdateStrategy() != null ? info.getUpdateStrategy().toString() : null)
                .allianceAppId(info.getAllianceAppId())
                .releaseMethod(info.getReleaseMethod())
                .profilePageUrl(info.getProfilePageUrl());
    }

    /**
     * Writes a row only when the package has no stored versions or when the first stored version
     * has a different versionCode. Adding the same versionCode again does nothing and does not
     * refresh the stored metadata; updatePkgInfo does that.
     */
    public void add(PkgInfo info) {
        List<VersionEntity> versionList = repo.query(info.getPkgName());
        if (versionList == null || versionList.isEmpty() || versionList.get(0).versionCode != info.getVersionCode()) {
            // The new row's last start time is now and it is marked installed (status 1), the same
            // value setInstalled writes.
            VersionEntity entity = buildVersionEntity(info, PkgManager.getPkgType(info), System.currentTimeMillis());
            entity.installStatus = 1;
            repo.insert(entity);
        }
    }

    public void delete(String versionId) {
        repo.deleteById(versionId);
    }

    public void deleteByAppId(String appId) {
        repo.deleteByPkgName("com.atomicservice." + appId);
    }

    public void deleteByPkgType(String appId, String pkgType) {
        repo.deleteByPkgType("com.atomicservice." + appId, pkgType);
    }

    /**
     * The callback is passed straight to the repository, which alone decides when and on which
     * thread it reports the result.
     */
    public void deleteByVersionCode(String appId, String pkgType, int versionCode, IResult<String> callback) {
        repo.deleteByVersionCode("com.atomicservice." + appId, pkgType, versionCode, callback);
    }

    public List<VersionEntity> query(String appId) {
        return repo.query("com.atomicservice." + appId);
    }

    public void queryAll(IResult<List<VersionEntity>> result) {
        repo.queryAll(result);
    }

    /**
     * Selects entries by a cutoff time: now minus 360 periods of 24 hours, which is 5 days short
     * of a calendar year. How the cutoff is compared is left to the repository.
     */
    public void queryMoreDaysByLastStartTime(IResult<List<VersionEntity>> result) {
        // 360 days
        long endTime = System.currentTimeMillis() - 31104000000L;
        repo.queryByLastStartTime(endTime, result);
    }

    /**
     * Both bounds come from separate clock reads, so they can drift apart by a few milliseconds;
     * the window is about 270 days wide.
     */
    public void queryNinetyDaysByLastStartTime(IResult<List<VersionEntity>> result) {
        // from 360 days ago to 90 days ago
        long startTime = System.currentTimeMillis() - 31104000000L;
        long endTime = System.currentTimeMillis() - 7776000000L;
        repo.queryFromLastStartTimeToEndTime(startTime,endTime, result);
    }

    public void setInstalled(String versionId) {
        repo.updateInstallStatus(versionId, 1);
    }

    public void updateLastStartTime(String appId, String pkgType, int versionCode) {
        repo.updateLastStartTime("com.atomicservice." + appId, pkgType, versionCode);
    }

    /**
     * Refreshes stored metadata only for the version that is already recorded first. Null input,
     * no stored rows, or a different versionCode all return without writing anything.
     */
    public void updatePkgInfo(PkgInfo info) {
        if (null == info) {
            return;
        }
        List<VersionEntity> versionList = repo.query(info.getPkgName());
        if (versionList == null || versionList.isEmpty()) {
            return;
        }
        VersionEntity localVersion = versionList.get(0);
        if(localVersion.versionCode != info.getVersionCode()){
            return;
        }
        // The row keeps its last start time, id, install status, fingerprint and app identifier,
        // so new package info cannot reset launch history or change the identity fields. The
        // stored id also replaces the one the builder derived from versionId and pkgType.
        VersionEntity versionEntity = buildVersionEntity(info, PkgManager.getPkgType(info), localVersion.lastStartTime);
        versionEntity.id = localVersion.id;
        versionEntity.installStatus = localVersion.installStatus;
        versionEntity.fingerprint = localVersion.fingerprint;
        versionEntity.appIdentifier = localVersion.appIdentifier;
        repo.update(versionEntity);
    }

    public List<VersionEntity> query(String appId, String pkgType) {
        return repo.query("com.atomicservice." + appId, pkgType);
    }

    public void query(String appId, IResult<List<VersionEntity>> callback) {
        repo.query("com.atomicservice." + appId, callback);
    }
}
