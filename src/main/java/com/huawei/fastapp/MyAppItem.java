/*
 * Holds one app entry and converts it between the forms used around it. Constructors fill it from
 * AppInfo2, InstalledAppItem, RecommendItem or another MyAppItem, each stamping its own fromType;
 * toContentValues, toInstalledAppItem, toJsonObject and toRecommendBean go back out, each carrying
 * a different subset of fields. Fields are plain and mutable, and no method synchronizes on them.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

public class MyAppItem {

    /**
     * fromType codes. The shown constructors set FROM_TYPE_OTHER, FROM_TYPE_INSTALLED and
     * FROM_TYPE_SERVER; the copy constructor keeps the source's value.
     */
    public static final int FROM_TYPE_LOCAL = 1;

    public static final int FROM_TYPE_SERVER = 4;

    public static final int FROM_TYPE_RECOMMEND = 3;

    public static final int FROM_TYPE_OTHER = 2;

    public static final int FROM_TYPE_INSTALLED = 0;

    public static final int FROM_TYPE_UNKNOWN = -1;

    /**
     * Set only from InstalledAppItem; toContentValues, toInstalledAppItem and the copy constructor
     * leave it out.
     */
    public Bitmap appIcon;

    public String pkgName;

    public String appId;

    /**
     * Defaults to 0, FROM_TYPE_INSTALLED, which is what an item from the no-argument constructor
     * or a null bean reports.
     */
    public int fromType = 0;

    public String appName;

    public String certificate;

    public String iconString;

    public String iconProcessString;

    public int rpkType = 0;

    /**
     * Every bean constructor resets it to 0; only the copy constructor carries a count over.
     */
    public int notifyCount;

    /**
     * How the item entered my apps; a recommended app added from the list is marked -1. Not stored.
     */
    public int recordStatus;

    /**
     * No bean constructor sets it; it is copied and written to ContentValues but not passed to
     * InstalledAppItem.
     */
    public int position;

    public String path;

    public String pathHash;

    public String iconUrl;

    public String url;

    public String appType;

    public int detailType;

    public String showDetailUrl;

    public int exemptionType;

    /**
     * -1 until set. Filled from InstalledAppItem's service type and written back under
     * "app_service_type" and through setServiceType, so it holds the raw service-type int.
     */
    public int isGame = -1;
    public String channelId;
    public String callback;
    public String unionAppId;

    public MyAppItem() { }

    /**
     * A null bean leaves every field at its default. Fields AppInfo2 does not supply, such as
     * path, iconString and the version fields, stay unset.
     */
    public MyAppItem(AppInfo2 bean) {
        if (bean == null) {
            return;
        }
        setPkgName(bean.getPackageName());
        setFromType(FROM_TYPE_OTHER);
        setAppId(bean.getAppId());
        setAppName(bean.getAppName());
        setCertificate(bean.getSha());
        setRpkType(bean.getRpkType());
        setIconUrl(bean.getIconUrl());
        setUrl(bean.getUrl());
        setNotifyCount(0);
        setDetailType(bean.getDetailType());
        setShowDetailUrl(bean.getShowDetailUrl());
        setExemptionType(bean.getExemptionType());
    }

    /**
     * Of the three bean constructors this fills the most fields and is the only one setting
     * appIcon, path, pathHash and the version fields; url stays unset.
     */
    public MyAppItem(InstalledAppItem bean) {
        if (bean == null) {
            return;
        }
        setPkgName(bean.getPackageName());
        setFromType(FROM_TYPE_INSTALLED);
        setAppId(bean.getAppId());
        setAppName(bean.getName());
        setCertificate(bean.getCertificateHash());
        setIconString(bean.getIconString());
        setIconProcessString(bean.getIconProcess());
        setRpkType(bean.getRpkType());
        setNotifyCount(0);
        setPath(bean.getLoadPath());
        setPathHash(bean.getLoadPathHash());
        setAppType(bean.getAppType());
        setDetailType(bean.getDetailType());
        setShowDetailUrl(bean.getShowDetailUrl());
        setExemptionType(bean.getExemptionType());
        setGame(bean.getServiceType());
        setIconUrl(bean.getIconUrl());
        setAppIcon(bean.getIcon());
        setChannelId(bean.getChannelId());
        setCallback(bean.getCallback());
        setUnionAppId(bean.getUnionAppId());
        // Assigned directly because the class declares only getters for these two fields.
        versionName = bean.getVersionName();
        versionCode = bean.getVersionCode();
    }

    /**
     * Both icon fields get the bean's processed icon string; certificate, rpkType and url stay
     * unset.
     */
    public MyAppItem(RecommendItem bean) {
        if (bean == null) {
            return;
        }
        setPkgName(bean.getPackageName());
        setFromType(FROM_TYPE_SERVER);
        setAppId(bean.getAppId());
        setAppName(bean.getAppName());
        setIconUrl(bean.getIconUrl());
        setIconString(bean.getIconProcessString());
        setIconProcessString(bean.getIconProcessString());
        setNotifyCount(0);
    }

    /**
     * Copies every field that toContentValues writes plus the version fields; appIcon,
     * recordStatus, createTime, extraInfo, startType and startPage keep their defaults. Unlike the
     * other constructors, a null argument throws NullPointerException.
     */
    public MyAppItem(MyAppItem appInfo) {
        this.pkgName = appInfo.getPkgName();
        this.fromType = appInfo.getFromType();
        this.appId = appInfo.getAppId();
        this.appName = appInfo.getAppName();
        this.certificate = appInfo.getCertificate();
        this.iconString = appInfo.getIconString();
        this.iconProcessString = appInfo.getIconProcessString();
        this.rpkType = appInfo.getRpkType();
        this.notifyCount = appInfo.getNotifyCount();
        this.position = appInfo.getPosition();
        this.path = appInfo.getPath();
        this.pathHash = appInfo.getPathHash();
        this.iconUrl = appInfo.getIconUrl();
        this.url = appInfo.getUrl();
        this.appType = appInfo.getAppType();
        this.detailType = appInfo.getDetailType();
        this.showDetailUrl = appInfo.getShowDetailUrl();
        this.exemptionType = appInfo.getExemptionType();
        this.isGame = appInfo.getGameFlag();
        this.channelId = appInfo.getChannelId();
        this.callback = appInfo.getCallback();
        this.unionAppId = appInfo.getUnionAppId();
        this.versionName = appInfo.getVersionName();
        this.versionCode = appInfo.getVersionCode();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getIconString() {
        return iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }

    public String getIconProcessString() {
        return iconProcessString;
    }

    public void setIconProcessString(String iconProcessString) {
        this.iconProcessString = iconProcessString;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Any int is accepted; nothing checks it against the FROM_TYPE constants.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathHash() {
        return pathHash;
    }

    public void setPathHash(String pathHash) {
        this.pathHash = pathHash;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * Returns the raw isGame int, -1 when never set.
     */
    public int getGameFlag() {
        return isGame;
    }

    public void setGame(int game) {
        isGame = game;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    /**
     * The class declares no getter for this field.
     */
    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Maps fields to column names; appIcon, recordStatus, the version fields and the four trailing
     * fields are not written.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_package_name", pkgName);
        contentValues.put("from_type", fromType);
        contentValues.put("app_id", appId);
        contentValues.put("app_name", appName);
        contentValues.put("app_certificate_hash", certificate);
        contentValues.put("app_icon", iconString);
        contentValues.put("app_icon_process", iconProcessString);
        contentValues.put("rpk_type", rpkType);
        contentValues.put("notify_count", notifyCount);
        contentValues.put("position", position);
        contentValues.put("path", path);
        contentValues.put("path_hash", pathHash);
        contentValues.put("icon_url", iconUrl);
        contentValues.put("url", url);
        contentValues.put("app_type", appType);
        contentValues.put("app_detail_type", detailType);
        contentValues.put("app_show_detail_url", showDetailUrl);
        contentValues.put("app_exemption_type", exemptionType);
        contentValues.put("app_service_type", isGame);
        contentValues.put("hw_fapp_channel_id", channelId);
        contentValues.put("callback", callback);
        contentValues.put("league_app_id", unionAppId);
        return contentValues;
    }

    /**
     * position, notifyCount, fromType, url, appIcon and the version fields are not carried over.
     */
    public InstalledAppItem toInstalledAppItem() {
        InstalledAppItem installedAppItem = new InstalledAppItem();
        installedAppItem.setPackageName(getPkgName());
        installedAppItem.setAppId(getAppId());
        installedAppItem.setName(getAppName());
        installedAppItem.setCertificateHash(getCertificate());
        installedAppItem.setIconString(getIconString());
        installedAppItem.setIconProcess(getIconProcessString());
        installedAppItem.setRpkType(getRpkType());
        installedAppItem.setLoadPath(getPath());
        installedAppItem.setLoadPathHash(getPathHash());
        installedAppItem.setAppType(getAppType());
        installedAppItem.setDetailType(getDetailType());
        installedAppItem.setShowDetailUrl(getShowDetailUrl());
        installedAppItem.setExemptionType(getExemptionType());
        installedAppItem.setServiceType(getGameFlag());
        installedAppItem.setIconUrl(getIconUrl());

        installedAppItem.setChannelId(getChannelId());
        installedAppItem.setCallback(getCallback());
        installedAppItem.setUnionAppId(getUnionAppId());
        return installedAppItem;
    }

    /**
     * Only three keys, with iconUrl written under "icon".
     */
    public JSONObject toJsonObject() {
        JSONObject myAppItemJson = new JSONObject();
        myAppItemJson.put("pkgName", this.pkgName);
        myAppItemJson.put("appName", this.appName);
        myAppItemJson.put("icon", this.iconUrl);
        return myAppItemJson;
    }

    /**
     * Mirror of the AppInfo2 constructor: the same ten fields go back, so AppInfo2 to MyAppItem to
     * AppInfo2 keeps them, while fromType, notifyCount and the rest are dropped.
     */
    public AppInfo2 toRecommendBean() {
        AppInfo2 appInfo2 = new AppInfo2();
        appInfo2.setPackageName(getPkgName());
        appInfo2.setAppId(getAppId());
        appInfo2.setAppName(getAppName());
        appInfo2.setSha(getCertificate());
        appInfo2.setRpkType(getRpkType());
        appInfo2.setIconUrl(getIconUrl());
        appInfo2.setUrl(getUrl());
        appInfo2.setDetailType(getDetailType());
        appInfo2.setShowDetailUrl(getShowDetailUrl());
        appInfo2.setExemptionType(getExemptionType());
        return appInfo2;
    }


    /**
     * Debug text covering most fields; unionAppId, recordStatus and the version and trailing
     * fields are left out.
     */
    @Override
    public String toString() {
        return "MyAppItem{" +
                "pkgName='" + pkgName + '\'' +
                ", fromType=" + fromType + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", certificate='" + certificate + '\'' +
                ", iconString='" + iconString + '\'' +
                ", iconProcessString='" + iconProcessString + '\'' +
                ", rpkType=" + rpkType +
                ", notifyCount=" + notifyCount +
                ", position=" + position +
                ", path='" + path + '\'' +
                ", pathHash='" + pathHash + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", appType='" + appType + '\'' +
                ", mDetailType=" + detailType +
                ", mShowDetailUrl='" + showDetailUrl + '\'' +
                ", mExemptionType=" + exemptionType +
                ", appIcon=" + appIcon +
                ", isGame=" + isGame +
                ", mChannelId='" + channelId + '\'' +
                ", mCallback='" + callback + '\'' +
                '}';
    }

    // Read by the search history (SearchHistoryRpkTask) and the my-apps launch (FragMine).
    private String versionName;

    private int versionCode;

    private long createTime;

    private String extraInfo;

    private int startType;

    private String startPage;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getStartType() {
        return startType;
    }

    public String getStartPage() {
        return startPage;
    }
}
