/*
 * Holds the stored state of one installed app package: its identity (package name, app id and
 * name), where its files load from, certificate and signature hashes, version data, shortcut and
 * top flags, usage counters and reporting tags. An item comes either from the no-argument
 * constructor or filled from an AppItemData, is then adjusted through the setters, and becomes a
 * database row through toContentValues, which maps fields to fixed column names. Most int flags
 * take the 1/0 values of STATUS_ACTIVE and STATUS_INACTIVE, and plugin is a boolean stored as 1/0
 * in the row.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * Data object for app item.
 *
 */

public class InstalledAppItem {
    /**
     * Decoded icon bitmap, which toContentValues does not write; only iconString goes into the
     * row, under "app_icon".
     */
    public Bitmap icon;
    public String packageName;
    public String name;
    public String appId;
    public String loadPath;
    public String loadCachePath;
    /**
     * Written under "app_load_path_hash" beside loadPath and loadCachePath; neither constructor
     * computes it, and the copy constructor takes it from AppItemData.
     */
    public String loadPathHash;
    public String iconString;
    public String callback;
    /**
     * Stored under the column "hw_fapp_channel_id".
     */
    public String channelId;
    public String appType;
    public int detailType;
    public int exemptionType;
    public int shortcutExist;
    public int shortcutRemindCreate;
    /**
     * getLastUseTime returns this primitive autoboxed as a Long, so callers never receive null,
     * and a value never set reads 0.
     */
    public long lastUseTime;
    /**
     * Paired with topExists: they are written as "app_last_top_time" and "app_top_exist", and the
     * copy constructor leaves this at 0.
     */
    public long topTimeStamp;
    public int topExists;
    /**
     * The whole map goes into the single "permission_reasons" column as the JSON string built by
     * AppUtils2.toJsonString, not one column per entry.
     */
    public Map<String, String> permissionDesc;
    /**
     * Both constructors start this at STATUS_ACTIVE (1), while the other flags they set start at
     * 0.
     */
    public int recentlyVisible;
    public int versionCode;
    public String versionName;
    public int minPlatformVersion;
    public String iconProcess;
    public String iconUrl;
    public String certificateHash;
    /**
     * The default constructor sets 0L; the copy constructor takes the value from AppItemData.
     */
    public long certificateValidityTime;
    public int certificateValidityIsFirst;
    public int needUpdate;
    public int shortcutUsedTimes;
    public int rpkType;
    /**
     * Kept in memory only: toContentValues has no column for it, and the copy constructor does not
     * set it.
     */
    public String extra;
    /**
     * A boolean here, but setPlugin sets it from an int, and the row stores it back as 1 or 0
     * under "is_plugin".
     */
    public boolean plugin;
    /**
     * Set to -1 by both constructors, even when copying, and stays -1 until setServiceType stores
     * another value.
     */
    public int serviceType;
    public String showDetailUrl;
    public String signatureHash;
    public long updateWriteTime;
    /**
     * Stored under the column "league_app_id".
     */
    public String unionAppId;
    public String splashAdSlotId;

  	/**
  	 * The copy constructor does not fill this, so it stays 0 unless setReportAG is called; it is
  	 * written under "reportAG".
  	 */
  	public int reportAG;
  	public String tagIdL2;    // app二级分类上报id
    public String tagIdL3;    // app三级分类上报id

    /**
     * Values for int flag fields such as recentlyVisible, shortcutExist and needUpdate: 1 means
     * set and 0 means clear.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_INACTIVE = 0;

    public static final int MODE_ACTIVE = 1;

    public static final int MODE_INACTIVE = 0;

    /**
     * Sets recentlyVisible to 1 and serviceType to -1, and sets the shortcut, update, rpk type and
     * counter fields to 0. String fields stay null, and topExists, reportAG and the top timestamp
     * keep Java's default 0.
     */
    public InstalledAppItem() {
        recentlyVisible = STATUS_ACTIVE;
        shortcutExist = STATUS_INACTIVE;
        shortcutRemindCreate = STATUS_INACTIVE;
        rpkType = STATUS_INACTIVE;
        certificateValidityTime = 0L;
        needUpdate = STATUS_INACTIVE;
        shortcutUsedTimes = STATUS_INACTIVE;
        serviceType = -1;
        updateWriteTime = 0L;
    }


	/**
	 * Copies identity, paths, hashes, version, certificate, detail and channel data from val, and
	 * reads referrer, startUrl and launchSource as fields rather than through getters. It leaves
	 * icon, iconString, iconProcess, shortcutRemindCreate, topTimeStamp, extra, unionAppId,
	 * splashAdSlotId, the tag ids, reportAG and updateWriteTime at their defaults.
	 */
	public InstalledAppItem(AppItemData val) {
        recentlyVisible = STATUS_ACTIVE;
        serviceType = -1;
	    packageName = val.getPackageName();
	    appId = val.getAppId();
	    name = val.getName();
	    permissionDesc = val.getPermissionDesc();
	    versionCode = val.getVersionCode();
	    shortcutExist = val.getShortcutExist();
	    loadPath = val.getLoadPath();
	    loadCachePath = val.getLoadCachePath();
	    lastUseTime = val.getLastUseTime();
	    loadPathHash = val.getLoadPathHash();
	    certificateHash = val.getCertificateHash();
        // Set to 0 here rather than read from val, so a copied item starts with the top flag
        // clear.
        topExists = STATUS_INACTIVE;
        versionName = val.getVersionName();
        needUpdate = val.getNeedUpdate();
        shortcutUsedTimes = val.getShortcutUsedTimes();
        rpkType = val.getRpkType();
        appType = val.getAppType();
        plugin = val.isPlugin();
        signatureHash = val.getSignatureHash();
        detailType = val.getDetailType();
        showDetailUrl = val.getShowDetailUrl();
        exemptionType = val.getExemptionType();
        minPlatformVersion = val.getMinPlatformVersion();
        iconUrl = val.getIconUrl();
        certificateValidityTime = val.getCertificateValidityTime();
        certificateValidityIsFirst = val.getCertificateValidityIsFirst();
				callback = val.getCallback();
        channelId = val.getChannelId();
        referrer = val.referrer;
        startUrl = val.startUrl;
        launchSource = val.launchSource;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getAppId() {
		return appId;
	}

	public String getLoadPath() {
		return loadPath;
	}

	public String getLoadCachePath() {
		return loadCachePath;
	}

	public String getLoadPathHash() {
		return loadPathHash;
	}

	public String getIconString() {
		return iconString;
	}

	public String getCallback() {
	    return callback;
	}

    public int getShortcutExist() {
        return shortcutExist;
    }

    public int getShortcutRemindCreate() {
        return shortcutRemindCreate;
    }

    /**
     * The return type is the boxed Long, unlike getTopTimeStamp and getUpdateWriteTime, which
     * return a primitive long.
     */
    public Long getLastUseTime() {
        return lastUseTime;
    }

    public Map<String, String> getPermissionDesc() {
        return permissionDesc;
    }
	public int getRecentlyVisible() {
		return recentlyVisible;
	}

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconProcess() {
        return iconProcess;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }
    public int getShortcutUsedTimes() {
        return shortcutUsedTimes;
    }

    public long getTopTimeStamp() {
        return topTimeStamp;
    }

    public int getTopExists() {
        return topExists;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppType() {
        return appType;
    }

    public int getDetailType() {
        return detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }
    public String getCertificateHash() {
        return certificateHash;
    }

    public long getCertificateValidityTime() {
        return certificateValidityTime;
    }

    public int getCertificateValidityIsFirst() {
        return certificateValidityIsFirst;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The language of the icon the app shows (IconLanguageStore: a language key, "local" or null).
     */
    public String getIconLanguage() {
        return IconLanguageStore.get(getPackageName());
    }

    public boolean isPlugin() {
        return plugin;
    }

    public String getExtra() {
        return extra;
    }

    public int getServiceType() {
        return serviceType;
    }

    public long getUpdateWriteTime() {
        return updateWriteTime;
    }

    public int getRpkType() {
        return rpkType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public String getSplashAdSlotId() {
        return splashAdSlotId;
    }

    public void setPackageName(String mPkgName) {
        this.packageName = mPkgName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppId(String mAppId) {
        this.appId = mAppId;
    }

    public void setPermissionDesc(Map<String, String> permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconProcess(String mIconProcessString) {
        this.iconProcess = mIconProcessString;
    }

    public void setNeedUpdate(int mNeedUpdate) {
        this.needUpdate = mNeedUpdate;
    }

    /**
     * The need-update flag (app_need_update) under the name FastAppDBManager uses.
     */
    public void setUpdateFlag(int updateFlag) {
        setNeedUpdate(updateFlag);
    }

    public void setShortcutUsedTimes(int mShortcutUsedTimes) {
        this.shortcutUsedTimes = mShortcutUsedTimes;
    }
    public void setShortcutExist(int shortcut) {
        shortcutExist = shortcut;
    }

    public void setShortcutRemindCreate(int isRemind) {
        this.shortcutRemindCreate = isRemind;
    }

    public void setLoadPath(String path) {
        loadPath = path;
    }

    public void setLoadCachePath(String path) {
        loadCachePath = path;
    }

    public void setLoadPathHash(String hash) {
        loadPathHash = hash;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }

    public void setCertificateHash(String mCertificate) {
		this.certificateHash = mCertificate;
	}

    public void setCertificateValidityTime(long certificateValidityTime) {
        this.certificateValidityTime = certificateValidityTime;
    }

    public void setCertificateValidityIsFirst(int iscertificateValidityFirstLoad) {
        this.certificateValidityIsFirst = iscertificateValidityFirstLoad;
    }

    public void setIcon(Bitmap appIcon) {
        this.icon = appIcon;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "InstalledAppItem{" +
                "mName='" + name + '\'' +
                '}';
    }

    public String getTagIdL2() {
        return tagIdL2;
    }

    public String getTagIdL3() {
        return tagIdL3;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only 1 sets the flag; 0, 2 or -1 all give false, which toContentValues then writes as 0.
     */
    public void setPlugin(int plugin) {
        this.plugin = plugin == 1;
    }

    public void setTopTimeStamp(long mTopTimeStamp) {
        this.topTimeStamp = mTopTimeStamp;
    }

  	public void setRecentlyVisible(int mRecentlyVisible) {
        this.recentlyVisible = mRecentlyVisible;
    }

  	public void setTopExists(int mTopExists) {
        this.topExists = mTopExists;
    }

    public int getReportAG() {
        return reportAG;
    }

    /**
     * Stores the value unchanged; -1 from the constructors stays until this is called.
     */
    public void setServiceType(int isGame) {
        this.serviceType = isGame;
    }

  	public void setLastUseTime(long timeStamp) {
        this.lastUseTime = timeStamp;
    }

    public void setUpdateWriteTime(long mUpdateWriteTime) {
        this.updateWriteTime = mUpdateWriteTime;
    }

    public void setRpkType(int rpktype) {
        this.rpkType = rpktype;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public void setSignatureHash(String mSignatureHash) {
        this.signatureHash = mSignatureHash;
    }

    public void setUnionAppId(String mUnionAppId) {
		this.unionAppId = mUnionAppId;
	}

    public void setReportAG(int reportAG) {
        this.reportAG = reportAG;
    }

    /**
     * Builds one row whose keys are the table's column names; null strings go in as null values,
     * and ints and longs keep their types. Fields with no column here, such as icon, extra,
     * createTime, sourceType and the launch fields further down, are left out, so a row read back
     * cannot restore them.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", name);
        values.put("permission_reasons", AppUtils2.toJsonString(permissionDesc));
        values.put("app_version", versionCode);
        values.put("app_shortcut_exist", shortcutExist);
        values.put("app_shortcut_is_remind_create", shortcutRemindCreate);
        values.put("app_load_path", loadPath);
        values.put("app_load_cache_path", loadCachePath);
        values.put("app_load_path_hash", loadPathHash);
        values.put("app_certificate_hash", certificateHash);
        values.put("app_last_use_time", lastUseTime);
        values.put("app_recently_visible", recentlyVisible);
        values.put("app_icon", iconString);
        values.put("app_top_exist", topExists);
        values.put("app_last_top_time", topTimeStamp);
        values.put("app_version_name", versionName);
        values.put("app_icon_process", iconProcess);
        values.put("app_need_update", needUpdate);
        values.put("app_shortcutused_times", shortcutUsedTimes);
        values.put("rpk_type", rpkType);
        values.put("app_type", appType);
        // Uses the same 1/0 encoding that setPlugin reads, so passing this column's value to
        // setPlugin restores the boolean.
        values.put("is_plugin", plugin ? 1 : 0);
        values.put("app_signature_hash", signatureHash);
        values.put("app_certificate_validity_time", certificateValidityTime);
        values.put("app_certificate_validity_is_first", certificateValidityIsFirst);
        values.put("app_detail_type", detailType);
        values.put("app_show_detail_url", showDetailUrl);
        values.put("app_exemption_type", exemptionType);
        values.put("min_platform_version", minPlatformVersion);
        values.put("icon_url", iconUrl);
        values.put("app_service_type", serviceType);
        values.put("hw_fapp_channel_id", channelId);
        values.put("callback", callback);
        values.put("league_app_id", unionAppId);
        // The key keeps its mixed case, "splash_ad_slotId", so any lookup by column name must
        // match it exactly.
        values.put("splash_ad_slotId", splashAdSlotId);

        values.put("tag_id_l2", tagIdL2);
        values.put("tag_id_l3", tagIdL3);

        // This is 0 unless setUpdateWriteTime has run, because neither constructor takes it from a
        // source.
        values.put("update_write_time", updateWriteTime);
        values.put("reportAG", reportAG);

        return values;
    }

    public void setTagIdL2(String tagIdL2) {
        this.tagIdL2 = tagIdL2;
    }

    public void setTagIdL3(String tagIdL3) {
        this.tagIdL3 = tagIdL3;
    }

    /**
     * Neither constructor fills this field, so set it before toContentValues if the
     * "splash_ad_slotId" column should hold a value.
     */
    public void setSplashAdSlotId(String splashAdSlotId) {
        this.splashAdSlotId = splashAdSlotId;
    }

    // Written by the search history (SearchHistoryRpkTask.toEntity).
    private long createTime;

    private int sourceType;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Kept on the row by RpkInstallManager (saveInstalledApp, updateInstalledAppItem); toContentValues
     * writes none of them, as the table has no columns for them.
     */
    public String remoteLocal;
    public String referrer;
    public String startUrl;
    public String launchSource;
    public long packageSize;
    public int launchMode;
    public String orientation;
    public int versionState;
    public long fileSize;
    public int cardType;
    public int openCount;
    public long useDuration;

    public void setRemoteLocal(String remoteLocal) {
        this.remoteLocal = remoteLocal;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setLaunchSource(String launchSource) {
        this.launchSource = launchSource;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setVersionState(int versionState) {
        this.versionState = versionState;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setUseDuration(long useDuration) {
        this.useDuration = useDuration;
    }
}
