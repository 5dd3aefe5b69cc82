/*
 * Mutable holder for one app's metadata, filled either field by field through setters or in one
 * step from an Android Bundle by fromBundle. Every field is public, so the getters and setters do
 * not guard anything and any caller can bypass them. Collections and JSON values are stored and
 * returned as the same references, so a map, set or list handed out by a getter is this object's
 * live state. Fields that are never set keep their declared defaults: empty strings for source and
 * deliveryToPlatformParam, "fastapp" for appType, 2 for needShortcut, empty collections for
 * features, backgroundFeature and aboutPageConfigs, and otherwise null, zero or false.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastAppInfo3 {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public String appPath;
    public int versionCode;
    public String packageName;
    public String name;
    public String originName;
    public String source = "";
    public String versionName;
    public int detailType;
    public int minPlatformVersion;
    public String iconUrl;
    public String agDetailId;
    public String detailUrl;
    public JSONObject netWork;
    /**
     * Keyed by feature name. getFeature reads from this map, so setFeatures must not replace it
     * with null before getFeature is called.
     */
    public Map<String, JSONObject> features = new HashMap<>();
    /**
     * Stays 2 unless setNeedShortcut is called; fromBundle does not set it.
     */
    public int needShortcut = 2;
    public Set<String> backgroundFeature = new HashSet<>();
    public String appType = "fastapp";
    public JSONArray assetStatements;
    public String certificate;
    public String signature;
    /**
     * addAboutPageConfig appends to this list in call order and keeps duplicates.
     */
    public List<JSONObject> aboutPageConfigs = new ArrayList<>();
    public JSONArray queries;
    public int exemptionType;
    /** The platform parameter the IAP calls hand on for the app's delivery; "" when none was given. */
    public String deliveryToPlatformParam = "";
    public boolean fromShellApk = false;
    public String recreateOnFolding;
    /**
     * This field, subPackages and permissionReasons stay null until their setters run, so their
     * getters return null rather than an empty collection.
     */
    public ArrayList<String> trustedSslDomains;
    public Map<String, String> subPackages;
    public String logLevel;
    public boolean permissionAdapted = false;
    public Map<String, String> permissionReasons;
    public String appId;
    // launch parameters the running app was opened with; a shortcut to it carries them along
    public String launchParams;
    /** The loader's error code and value, copied on before the menu is built from this info. */
    public int errorCode;
    public int errorCodeValue;

    public String getAppId() {
        return appId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCodeValue(int errorCodeValue) {
        this.errorCodeValue = errorCodeValue;
    }

    public Map<String, String> getSubPackages() {
        return subPackages;
    }

    public ArrayList<String> getTrustedSslDomains() {
        return trustedSslDomains;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isFromShellApk() {
        return fromShellApk;
    }

    public int getNeedShortcut() {
        return needShortcut;
    }

    public boolean isPermissionAdapted() {
        return permissionAdapted;
    }

    public void setAgDetailId(String agDetailID) {
        this.agDetailId = agDetailID;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAssetStatements(JSONArray assetStatements) {
        this.assetStatements = assetStatements;
    }

    public void setBackgroundFeature(Set<String> backgroundFeature) {
        this.backgroundFeature = backgroundFeature;
    }

    public String getDeliveryToPlatformParam() {
        return deliveryToPlatformParam;
    }

    public void setDeliveryToPlatformParam(String deliveryToPlatformParam) {
        // Turns null into "", so the field is never null after this setter runs; assigning the
        // public field directly skips that step.
        this.deliveryToPlatformParam = deliveryToPlatformParam == null ? "" : deliveryToPlatformParam;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDetailType(int mDetailType) {
        this.detailType = mDetailType;
    }

    public void setExemptionType(int mExemptionType) {
        this.exemptionType = mExemptionType;
    }

    /**
     * Stores the given map itself, not a copy, so later changes the caller makes to it show
     * through getFeatures and getFeature.
     */
    public void setFeatures(Map<String, JSONObject> feature) {
        this.features = feature;
    }

    public void setFromShellApk(boolean fromShellApk) {
        this.fromShellApk = fromShellApk;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedShortcut(int needShortcut) {
        this.needShortcut = needShortcut;
    }

    public void setNetWork(JSONObject netWork) {
        this.netWork = netWork;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermissionAdapted(boolean permissionAdapted) {
        this.permissionAdapted = permissionAdapted;
    }

    public void addAboutPageConfig(JSONObject aboutPageConfig) {
        aboutPageConfigs.add(aboutPageConfig);
    }

    public void setPermissionReasons(Map<String, String> permissionReasons) {
        this.permissionReasons = permissionReasons;
    }

    public void setQueries(JSONArray queries) {
        this.queries = queries;
    }

    /**
     * Returns the live list, so adding to it has the same effect as calling addAboutPageConfig.
     */
    public List<JSONObject> getAboutPageConfigs() {
        return aboutPageConfigs;
    }

    public void setRecreateOnFolding(String recreateOnFolding) {
        this.recreateOnFolding = recreateOnFolding;
    }

    public String getAgDetailId() {
        return agDetailId;
    }

    public void setDetailUrl(String mShowDetailUrl) {
        this.detailUrl = mShowDetailUrl;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppType() {
        return appType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public JSONArray getAssetStatements() {
        return assetStatements;
    }

    public void setSubPackages(Map<String, String> subPackages) {
        this.subPackages = subPackages;
    }

    /**
     * Returns the live set, so changes the caller makes to it change this object.
     */
    public Set<String> getBackgroundFeature() {
        return backgroundFeature;
    }

    public void setTrustedSslDomains(ArrayList<String> trustedSslDomains) {
        this.trustedSslDomains = trustedSslDomains;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public Map<String, JSONObject> getFeatures() {
        return features;
    }

    /**
     * A plain map lookup that returns null for an unknown name. It throws NullPointerException if
     * features has been set to null.
     */
    public JSONObject getFeature(String featureName) {
        return features.get(featureName);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the same field as getName; there is no separate app-name field.
     */
    public String getAppName() {
        return name;
    }

    public JSONObject getNetWork() {
        return netWork;
    }

    public String getOriginName() {
        return originName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Map<String, String> getPermissionReasons() {
        return permissionReasons;
    }

    public JSONArray getQueries() {
        return queries;
    }

    public String getRecreateOnFolding() {
        return recreateOnFolding;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getSource() {
        return source;
    }

    public String getLaunchParams() {
        return launchParams;
    }

    /**
     * Builds a new instance that sets ten fields from nine bundle keys, while every other field
     * keeps its declared default. Following Bundle's defaults, a missing string key gives null, a
     * missing int key gives 0 and a missing boolean gives false. The bundle must not be null.
     */
    public static FastAppInfo3 fromBundle(Bundle bundle) {
        FastAppInfo3 fastAppInfo = new FastAppInfo3();
        fastAppInfo.setPackageName(bundle.getString("packageName"));
        fastAppInfo.setName(bundle.getString("name"));
        // The same "name" key also fills originName. For example, a bundle with name "Demo" gives
        // "Demo" to both fields, and originName keeps that value even if setName later changes
        // name.
        fastAppInfo.setOriginName(bundle.getString("name"));
        fastAppInfo.setVersionName(bundle.getString("versionName"));
        // The bundle key for this value is "icon", not "iconUrl".
        fastAppInfo.setIconUrl(bundle.getString("icon"));
        fastAppInfo.setVersionCode(bundle.getInt("versionCode"));
        fastAppInfo.setMinPlatformVersion(bundle.getInt("minPlatformVersion"));
        fastAppInfo.setCertificate(bundle.getString("certificate"));
        fastAppInfo.setRecreateOnFolding(bundle.getString("recreateOnFolding"));
        // The key keeps its "is" prefix, and Bundle.getBoolean returns false when the key is
        // absent.
        fastAppInfo.setFromShellApk(bundle.getBoolean("isFromShellApk"));
        return fastAppInfo;
    }
}
