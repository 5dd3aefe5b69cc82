/*
 * Maps one row of t_version to public fields that Room reads and writes directly, and offers a
 * Builder that gathers values until build copies them into a new entity. Most text setters pass
 * their value through Utils.truncate with a fixed limit of 50, 255, 500 or 1000. The screenshot
 * list, kind info and subpackage list are held as objects and turned into JSON strings only at
 * build time. The builder requires a versionId up front; every other value left unset reaches the
 * entity as null or zero, and the builder never sets the id.
 */
package com.huawei.ascf.common.db.version;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.framework.pkg.config.KindInfo;
import com.huawei.ascf.framework.pkg.config.SubpackageInfo;

import java.util.List;

/**
 * T_VERSION
 */
@Entity(tableName = "t_version")
public class VersionEntity {
    /**
     * 主键ID
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * 包名
     */
    @NonNull
    @ColumnInfo(name = "pkg_name")
    public String pkgName;

    /**
     * 包类型
     */
    @NonNull
    @ColumnInfo(name = "pkg_type")
    public String pkgType;

    /**
     * 上一次启动时间
     */
    @NonNull
    @ColumnInfo(name = "last_start_time")
    public long lastStartTime;

    /**
     * 版本号
     */
    @NonNull
    @ColumnInfo(name = "version_code")
    public int versionCode;

    /**
     * 名称
     */
    @ColumnInfo(name = "name")
    public String name;

    /**
     * 版本名
     */
    @ColumnInfo(name = "version_name")
    public String versionName;

    /**
     * 图标
     */
    @ColumnInfo(name = "icon")
    public String icon;

    /**
     * 版本状态
     */
    @ColumnInfo(name = "version_status")
    public int versionStatus;

    /**
     * 安装状态，1为已安装
     */
    @ColumnInfo(name = "install_status")
    public int installStatus;

    /**
     * 版本ID
     */
    @NonNull
    @ColumnInfo(name = "version_id")
    public String versionId;

    /**
     * 用户协议链接
     */
    @ColumnInfo(name = "user_agreement_url")
    public String userAgreementUrl;

    /**
     * 隐私政策链接
     */
    @ColumnInfo(name = "privacy_policy")
    public String privacyPolicy;

    /**
     * 应用包唯一标识
     */
    @ColumnInfo(name = "app_identifier")
    public String appIdentifier;

    /**
     * 版本指纹签名
     */
    @ColumnInfo(name = "finger_print")
    public String fingerprint;

    /**
     * 包文件sha256
     */
    @ColumnInfo(name = "sha256")
    public String sha256;

    /**
     * 下载链接
     */
    @ColumnInfo(name = "download_url")
    public String downloadUrl;

    /**
     * 压缩包下载链接
     */
    @ColumnInfo(name = "compress_package_url")
    public String compressPackageUrl;

    /**
     * 压缩包文件大小
     */
    @ColumnInfo(name = "compress_file_size")
    public String compressFileSize;

    /**
     * 压缩包sha256
     */
    @ColumnInfo(name = "compress_sha256")
    public String compressSha256;

    /**
     * 包文件大小
     */
    @ColumnInfo(name = "size")
    public java.lang.Long size;

    /**
     * 标签
     */
    @ColumnInfo(name = "tag_name")
    public String tagName;

    /**
     * 截图信息，JSON格式
     */
    @ColumnInfo(name = "screen_shots")
    public String screenShots;

    /**
     * 简介
     */
    @ColumnInfo(name = "one_sentence")
    public String oneSentence;

    /**
     * rpk类型
     */
    @ColumnInfo(name = "rpk_type")
    public int rpkType;

    /**
     * 快照
     */
    @ColumnInfo(name = "sanp_shot")
    public String sanpShot;

    /**
     * 应用元数据
     */
    @ColumnInfo(name = "meta_data")
    public String metaData;

    /**
     * 开发者
     */
    @ColumnInfo(name = "developer")
    public String developer;

    /**
     * 应用介绍
     */
    @ColumnInfo(name = "app_intro")
    public String appIntro;

    /**
     * 详情样式
     */
    @ColumnInfo(name = "detail_type")
    public int detailType;

    /**
     * 豁免类型
     */
    @ColumnInfo(name = "exemption_type")
    public String exemptionType;

    /**
     * 详情展示链接
     */
    @ColumnInfo(name = "show_detail_url")
    public String showDetailUrl;

    /**
     * 主包Sha256
     */
    @ColumnInfo(name = "rpk_main_sha256")
    public String rpkMainSha256;

    /**
     * 主包对象ID
     */
    @ColumnInfo(name = "rpk_main_object_id")
    public String rpkMainObjectId;

    /**
     * 应用类型
     */
    @ColumnInfo(name = "apptype")
    public String apptype;

    /**
     * 屏幕方向
     */
    @ColumnInfo(name = "screen_direction")
    public String screenDirection;

    /**
     * 备案信息
     */
    @ColumnInfo(name = "app_recordal_info")
    public String appRecordalInfo;

    /**
     * 分类信息，JSON格式
     */
    @ColumnInfo(name = "kind_info")
    public String kindInfo;

    /**
     * 分包列表，JSON格式
     */
    @ColumnInfo(name = "subpackage_info_list")
    public String subpackageInfoList;

    /**
     * 协议版本
     */
    @ColumnInfo(name = "protocol_version")
    public String protocolVersion;

    /**
     * 审核状态
     */
    @ColumnInfo(name = "review_status")
    public int reviewStatus;

    /**
     * 应用要求的最低平台版本
     */
    @ColumnInfo(name = "min_platform_version")
    public String minPlatformVersion;

    /**
     * 更新策略
     */
    @ColumnInfo(name = "update_strategy")
    public String updateStrategy;

    /**
     * 联盟应用标识
     */
    @ColumnInfo(name = "alliance_app_id")
    public String allianceAppId;

    /**
     * 发布方式
     */
    @ColumnInfo(name = "release_method")
    public int releaseMethod;

    /**
     * 宣传页面链接
     */
    @ColumnInfo(name = "profile_page_url")
    public String profilePageUrl;

    /**
     * 构造方法
     */
    public VersionEntity() {
    }

    /**
     * Copies the builder state field by field; id stays 0, which Room's autoGenerate treats as not
     * set on insert, so the database assigns the key.
     */
    private VersionEntity(Builder builder) {
        // pkgName and pkgType arrive unchanged because their setters apply no truncation; together
        // with versionCode they are the columns the DAO uses to address a single version.
        pkgName = builder.pkgName;
        pkgType = builder.pkgType;
        // lastStartTime is 0 unless set; the repository's updateLastStartTime later writes
        // System.currentTimeMillis, so once a launch is recorded this column holds millisecond
        // epoch times.
        lastStartTime = builder.lastStartTime;
        versionCode = builder.versionCode;
        name = builder.name;
        versionName = builder.versionName;
        icon = builder.icon;
        versionStatus = builder.versionStatus;
        // installStatus defaults to 0, and the DAO's package queries return only rows with 1, so a
        // version built without installStatus(1) stays out of those queries until
        // updateInstallStatus changes it.
        installStatus = builder.installStatus;
        // versionId comes from the builder's constructor, the only place it is set, and is the key
        // used by deleteById and updateInstallStatus.
        versionId = builder.versionId;
        userAgreementUrl = builder.userAgreementUrl;
        privacyPolicy = builder.privacyPolicy;
        appIdentifier = builder.appIdentifier;
        fingerprint = builder.fingerprint;
        sha256 = builder.sha256;
        downloadUrl = builder.downloadUrl;
        compressPackageUrl = builder.compressPackageUrl;
        compressFileSize = builder.compressFileSize;
        compressSha256 = builder.compressSha256;
        // size is a boxed Long, so an unset size is stored as null in the column rather than 0.
        size = builder.size;
        tagName = builder.tagName;
        // Serialized here rather than in the setter, so the JSON reflects the list contents at
        // build time; a list that was never set leaves the column null instead of holding JSON.
        screenShots = (builder.screenShotsList != null)
                ? JsonUtil.toJsonStr(builder.screenShotsList) : null;
        oneSentence = builder.oneSentence;
        // rpkType, detailType, reviewStatus and releaseMethod are plain ints copied as set, and 0
        // when the caller leaves them alone.
        rpkType = builder.rpkType;
        sanpShot = builder.sanpShot;
        metaData = builder.metaData;
        developer = builder.developer;
        appIntro = builder.appIntro;
        detailType = builder.detailType;
        exemptionType = builder.exemptionType;
        showDetailUrl = builder.showDetailUrl;
        rpkMainSha256 = builder.rpkMainSha256;
        rpkMainObjectId = builder.rpkMainObjectId;
        apptype = builder.apptype;
        screenDirection = builder.screenDirection;
        appRecordalInfo = builder.appRecordalInfo;
        // kindInfo follows the same rule: the KindInfo object becomes the JSON text of the
        // kind_info column, or null when none was given.
        kindInfo = (builder.kindInfo != null) ? JsonUtil.toJsonStr(builder.kindInfo) : null;
        // The subpackage list is serialized the same way, so subpackage_info_list holds JSON text
        // that has to be parsed back into SubpackageInfo objects on read.
        subpackageInfoList = (builder.subpackageInfoList != null)
                ? JsonUtil.toJsonStr(builder.subpackageInfoList) : null;
        protocolVersion = builder.protocolVersion;
        reviewStatus = builder.reviewStatus;
        minPlatformVersion = builder.minPlatformVersion;
        updateStrategy = builder.updateStrategy;
        allianceAppId = builder.allianceAppId;
        releaseMethod = builder.releaseMethod;
        // profilePageUrl is copied without a length limit, unlike the other link fields.
        profilePageUrl = builder.profilePageUrl;
    }

    /**
     * VersionEntity内部类,构造VersionEntity的builder类
     */
    public static class Builder {
        /**
         * These mirror the entity columns, except that screenshots, kind info and subpackages are
         * held as objects; apart from versionId, each starts at Java's default of null or 0 and
         * changes only through its setter.
         */
        private String pkgName;
        private String pkgType;
        private long lastStartTime;
        private int versionCode;
        private String name;
        private String versionName;
        private String icon;
        private int versionStatus;
        private int installStatus;
        /**
         * Final and assigned only in the constructor, so every entity one builder produces carries
         * the same versionId.
         */
        private final String versionId;
        private String userAgreementUrl;
        private String privacyPolicy;
        private String appIdentifier;
        private String fingerprint;
        private String sha256;
        private String downloadUrl;
        private String compressPackageUrl;
        private String compressFileSize;
        private String compressSha256;
        private Long size;
        private String tagName;
        /**
         * Holds the caller's list reference, not a copy, so changes made to that list before build
         * appear in the serialized screenshots.
         */
        private List<String> screenShotsList;
        private String oneSentence;
        private int rpkType;
        private String sanpShot;
        private String metaData;
        private String developer;
        private String appIntro;
        private int detailType;
        private String exemptionType;
        private String showDetailUrl;
        private String rpkMainSha256;
        private String rpkMainObjectId;
        private String apptype;
        private String screenDirection;
        private String appRecordalInfo;
        /**
         * kindInfo and subpackageInfoList are likewise kept as references until build serializes
         * them.
         */
        private KindInfo kindInfo;
        private List<SubpackageInfo> subpackageInfoList;
        private String protocolVersion;
        private int reviewStatus;
        private String minPlatformVersion;
        private String updateStrategy;
        private String allianceAppId;
        private int releaseMethod;
        private String profilePageUrl;

        /**
         * 实例化VersionEntity的builder类
         *
         * @param versionId 版本标识
         */
        public Builder(@NonNull String versionId) {
            // Stored as given and copied into version_id on every build.
            this.versionId = versionId;
        }

        /**
         * 设置联盟应用标识
         *
         * @param allianceAppId 联盟应用标识
         * @return builder对象
         */
        public Builder allianceAppId(String allianceAppId) {
            // Runs through Utils.truncate with a limit of 255, the limit shared by the identifier,
            // hash, name, version name, tag, developer, filing, agreement and privacy fields.
            this.allianceAppId = Utils.truncate(allianceAppId, 255);
            return this;
        }

        /**
         * 设置应用包唯一标识
         *
         * @param appIdentifier 应用包唯一标识
         * @return builder对象
         */
        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = Utils.truncate(appIdentifier, 255);
            return this;
        }

        /**
         * 设置应用介绍
         *
         * @param appIntro 应用介绍
         * @return builder对象
         */
        public Builder appIntro(String appIntro) {
            // Uses the largest limit in the builder, 1000, which only appIntro and metaData share.
            this.appIntro = Utils.truncate(appIntro, 1000);
            return this;
        }

        /**
         * 设置备案信息
         *
         * @param appRecordalInfo 备案信息
         * @return builder对象
         */
        public Builder appRecordalInfo(String appRecordalInfo) {
            this.appRecordalInfo = Utils.truncate(appRecordalInfo, 255);
            return this;
        }

        /**
         * 设置应用类型
         *
         * @param apptype 应用类型
         * @return builder对象
         */
        public Builder apptype(String apptype) {
            // One of the seven short fields limited to 50: apptype, compressFileSize,
            // exemptionType, minPlatformVersion, protocolVersion, screenDirection and
            // updateStrategy.
            this.apptype = Utils.truncate(apptype, 50);
            return this;
        }

        /**
         * 使用此构建器构建VersionEntity对象。
         *
         * @return VersionEntity对象
         */
        public VersionEntity build() {
            // May be called more than once; each call builds a fresh entity from the current
            // builder state and serializes the three structured values again, so setter calls made
            // afterwards affect only later builds.
            return new VersionEntity(this);
        }

        /**
         * 设置压缩包文件大小
         *
         * @param compressFileSize 压缩包文件大小
         * @return builder对象
         */
        public Builder compressFileSize(String compressFileSize) {
            // The compressed package size is a String limited to 50, while the package size set
            // through size is a Long with no limit.
            this.compressFileSize = Utils.truncate(compressFileSize, 50);
            return this;
        }

        /**
         * 设置压缩包下载链接
         *
         * @param compressPackageUrl 压缩包下载链接
         * @return builder对象
         */
        public Builder compressPackageUrl(String compressPackageUrl) {

            // Links and longer display text, namely compressPackageUrl, downloadUrl, icon,
            // oneSentence, sanpShot and showDetailUrl, share the limit of 500.
            this.compressPackageUrl = Utils.truncate(compressPackageUrl, 500);
            return this;
        }

        /**
         * 设置压缩包Sha256
         *
         * @param compressSha256 压缩包Sha256
         * @return builder对象
         */
        public Builder compressSha256(String compressSha256) {
            this.compressSha256 = Utils.truncate(compressSha256, 255);
            return this;
        }

        /**
         * 设置样式
         *
         * @param detailType 详情样式
         * @return builder对象
         */
        public Builder detailType(int detailType) {
            // The integer setters such as this one store the value with no range check.
            this.detailType = detailType;
            return this;
        }

        /**
         * 设置开发者
         *
         * @param developer 开发者
         * @return builder对象
         */
        public Builder developer(String developer) {
            this.developer = Utils.truncate(developer, 255);
            return this;
        }

        /**
         * 设置下载链接
         *
         * @param downloadUrl 下载链接
         * @return builder对象
         */
        public Builder downloadUrl(String downloadUrl) {

            this.downloadUrl = Utils.truncate(downloadUrl, 500);
            return this;
        }

        /**
         * 设置豁免类型
         *
         * @param exemptionType 豁免类型
         * @return builder对象
         */
        public Builder exemptionType(String exemptionType) {

            this.exemptionType = Utils.truncate(exemptionType, 50);
            return this;
        }

        /**
         * 设置版本指纹签名
         *
         * @param fingerprint 版本指纹签名
         * @return builder对象
         */
        public Builder fingerprint(String fingerprint) {

            this.fingerprint = Utils.truncate(fingerprint, 255);
            return this;
        }

        /**
         * 设置图标
         *
         * @param icon 图标
         * @return builder对象
         */
        public Builder icon(String icon) {

            this.icon = Utils.truncate(icon, 500);
            return this;
        }

        /**
         * 设置安装状态
         *
         * @param installStatus 安装状态，1为已安装
         * @return builder对象
         */
        public Builder installStatus(int installStatus) {
            // Only 1 marks a version as installed for the DAO's package queries; any other value,
            // including the default 0, keeps the row out of them.
            this.installStatus = installStatus;
            return this;
        }

        /**
         * 设置分类信息
         *
         * @param kindInfo 分类信息
         * @return builder对象
         */

        public Builder kindInfo(KindInfo kindInfo) {

            // A null argument is ignored rather than clearing an earlier value, so kindInfo(x)
            // followed by kindInfo(null) still builds with x.
            if (kindInfo != null) {
                this.kindInfo = kindInfo;
            }
            return this;
        }

        /**
         * 设置上一次启动时间
         *
         * @param lastStartTime 上一次启动时间
         * @return builder对象
         */
        public Builder lastStartTime(long lastStartTime) {

            // Taken as given and copied unchanged by build, so 0 is stored when the caller never
            // sets it.
            this.lastStartTime = lastStartTime;
            return this;
        }

        /**
         * 设置元数据
         *
         * @param metaData 应用元数据
         * @return builder对象
         */
        public Builder metaData(String metaData) {

            this.metaData = Utils.truncate(metaData, 1000);
            return this;
        }

        /**
         * 设置最低平台版本
         *
         * @param minPlatformVersion 应用要求的最低平台版本
         * @return builder对象
         */
        public Builder minPlatformVersion(String minPlatformVersion) {

            this.minPlatformVersion = Utils.truncate(minPlatformVersion, 50);
            return this;
        }

        /**
         * 设置名字
         *
         * @param name 名字
         * @return builder对象
         */
        public Builder name(String name) {
            this.name = Utils.truncate(name, 255);
            return this;
        }

        /**
         * 设置简介
         *
         * @param oneSentence 简介
         * @return builder对象
         */
        public Builder oneSentence(String oneSentence) {

            this.oneSentence = Utils.truncate(oneSentence, 500);
            return this;
        }

        /**
         * 设置包名
         *
         * @param pkgName 包名
         * @return builder对象
         */
        public Builder pkgName(String pkgName) {
            // Stored without truncation or a null check; it is part of the address used by
            // deleteByVersionCode and updateLastStartTime.
            this.pkgName = pkgName;
            return this;
        }

        /**
         * 设置包类型
         *
         * @param pkgType 包类型
         * @return builder对象
         */
        public Builder pkgType(String pkgType) {
            this.pkgType = pkgType;
            return this;
        }

        /**
         * 设置隐私政策
         *
         * @param privacyPolicy 隐私政策
         * @return builder对象
         */
        public Builder privacyPolicy(String privacyPolicy) {

            this.privacyPolicy = Utils.truncate(privacyPolicy, 255);
            return this;
        }

        /**
         * 设置宣传页面链接
         *
         * @param profilePageUrl 宣传页面链接
         * @return builder对象
         */
        public Builder profilePageUrl(String profilePageUrl) {
            // Unlike the other link setters, this one applies no Utils.truncate limit, so the full
            // string reaches profile_page_url.
            this.profilePageUrl = profilePageUrl;
            return this;
        }

        /**
         * 设置协议版本
         *
         * @param protocolVersion 协议版本
         * @return builder对象
         */
        public Builder protocolVersion(String protocolVersion) {

            this.protocolVersion = Utils.truncate(protocolVersion, 50);
            return this;
        }

        /**
         * 设置发布方式
         *
         * @param releaseMethod 发布方式
         * @return builder对象
         */
        public Builder releaseMethod(int releaseMethod) {

            this.releaseMethod = releaseMethod;
            return this;
        }

        /**
         * 设置审核状态
         *
         * @param reviewStatus 应用审核状态
         * @return builder对象
         */
        public Builder reviewStatus(int reviewStatus) {

            this.reviewStatus = reviewStatus;
            return this;
        }

        /**
         * 设置主包对象ID
         *
         * @param rpkMainObjectId 主包对象ID
         * @return builder对象
         */
        public Builder rpkMainObjectId(String rpkMainObjectId) {

            this.rpkMainObjectId = Utils.truncate(rpkMainObjectId, 255);
            return this;
        }

        /**
         * 设置主包Sha256
         *
         * @param rpkMainSha256 主包Sha256
         * @return builder对象
         */
        public Builder rpkMainSha256(String rpkMainSha256) {

            this.rpkMainSha256 = Utils.truncate(rpkMainSha256, 255);
            return this;
        }

        /**
         * 设置rpk类型
         *
         * @param rpkType rpk类型
         * @return builder对象
         */
        public Builder rpkType(int rpkType) {

            this.rpkType = rpkType;
            return this;
        }

        /**
         * 设置快照
         *
         * @param sanpShot 快照
         * @return builder对象
         */
        public Builder sanpShot(String sanpShot) {

            this.sanpShot = Utils.truncate(sanpShot, 500);
            return this;
        }

        /**
         * 设置应用屏幕方向
         *
         * @param screenDirection 屏幕方向
         * @return builder对象
         */
        public Builder screenDirection(String screenDirection) {

            this.screenDirection = Utils.truncate(screenDirection, 50);
            return this;
        }

        /**
         * 设置截图列表
         *
         * @param screenShotsList 截图列表
         * @return builder对象
         */
        public Builder screenShotsList(List<String> screenShotsList) {
            // Uses the same null-ignoring rule as kindInfo: passing null keeps any list set
            // before, while an empty list replaces it and is still serialized at build.
            if (screenShotsList != null) {
                this.screenShotsList = screenShotsList;
            }
            return this;
        }

        /**
         * 设置sha256
         *
         * @param sha256 包文件sha256
         * @return builder对象
         */
        public Builder sha256(String sha256) {

            // sha256 and compressSha256 both use the 255 limit but describe different files: the
            // package file and the compressed package.
            this.sha256 = Utils.truncate(sha256, 255);
            return this;
        }

        /**
         * 设置详情展示链接
         *
         * @param showDetailUrl 详情展示链接
         * @return builder对象
         */
        public Builder showDetailUrl(String showDetailUrl) {

            this.showDetailUrl = Utils.truncate(showDetailUrl, 500);
            return this;
        }

        /**
         * 设置文件大小
         *
         * @param size 包文件大小
         * @return builder对象
         */
        public Builder size(Long size) {

            // A null here overwrites an earlier size, unlike the list and kindInfo setters, and
            // leaves the column null.
            this.size = size;
            return this;
        }

        /**
         * 设置分包列表
         *
         * @param subpackageInfoList 分包列表
         * @return builder对象
         */
        public Builder subpackageInfoList(List<SubpackageInfo> subpackageInfoList) {

            // Null is ignored, so the last non-null list given is the one serialized at build.
            if (subpackageInfoList != null) {
                this.subpackageInfoList = subpackageInfoList;
            }
            return this;
        }

        /**
         * 设置标签
         *
         * @param tagName 标签
         * @return builder对象
         */
        public Builder tagName(String tagName) {

            this.tagName = Utils.truncate(tagName, 255);
            return this;
        }

        /**
         * 设置应用更新策略
         *
         * @param updateStrategy 更新策略
         * @return builder对象
         */
        public Builder updateStrategy(String updateStrategy) {

            this.updateStrategy = Utils.truncate(updateStrategy, 50);
            return this;
        }

        /**
         * 设置用户协议链接
         *
         * @param userAgreementUrl 用户协议链接
         * @return builder对象
         */
        public Builder userAgreementUrl(String userAgreementUrl) {

            this.userAgreementUrl = Utils.truncate(userAgreementUrl, 255);
            return this;
        }

        /**
         * 设置版本号
         *
         * @param versionCode 版本号
         * @return builder对象
         */
        public Builder versionCode(int versionCode) {

            // Stored unchecked; the DAO sorts installed versions by this value in descending
            // order, so larger codes rank as newer.
            this.versionCode = versionCode;
            return this;
        }

        /**
         * 设置版本名
         *
         * @param versionName 版本名
         * @return builder对象
         */
        public Builder versionName(String versionName) {

            this.versionName = Utils.truncate(versionName, 255);
            return this;
        }

        /**
         * 设置版本状态
         *
         * @param versionStatus 版本状态
         * @return builder对象
         */
        public Builder versionStatus(int versionStatus) {

            // Independent of installStatus; only installStatus feeds the DAO's filters.
            this.versionStatus = versionStatus;
            return this;
        }
    }
}
