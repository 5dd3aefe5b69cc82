/*
 * Holds one plugin's display data (names, icon links, description, screenshots, provider package,
 * supported page area and type), its weight and today-remaining count, and local state such as
 * install state, download state and a selected flag. toContentValues turns part of it into a
 * ContentValues row keyed by snake_case column names, the form used by Android's database and
 * content provider APIs. This class never reads its own named constants. Install and download
 * state start at 0, the same value as PLUGIN_STATE_0.
 */
package com.huawei.fastapp.app.management.bean;

import android.content.ContentValues;

public class PluginRecord {

    public static final String PLUGIN_L100A = "L100A";

    public static final String PLUGIN_L100B = "L100B";

    public static final int PLUGIN_TYPE_0 = 0;

    public static final int PLUGIN_TYPE_1 = 1;

    public static final int PLUGIN_TYPE_2 = 2;

    public static final int PLUGIN_STATE_0 = 0;

    public static final int PLUGIN_STATE_1 = 1;

    public static final int PLUGIN_STATE_2 = 2;

    private String pluginName;

    private String pluginIcon;

    private String oneSentence;

    private String iconUrl;

    private String bannerUrl;

    /**
     * Kept as a single string; this class does not split or parse it.
     */
    private String screenshots;

    private String packageName;

    private String description;

    private String providerPackageName;

    /**
     * 支持页面
     */
    private String supportPageArea;

    private String pluginType;

    private int weight;

    private int todayRemain;

    private int installState = 0;

    private int downloadState = 0;

    /**
     * Not written by toContentValues, so it is not part of the row built there.
     */
    private boolean selected = false;

    private String remark;

    private String updateTime;

    private String versionCode;

    public static final String TYPE_LBS = "LBS";
    public static final String TYPE_ALL = "all";

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPluginIcon() {
        return pluginIcon;
    }

    public void setPluginIcon(String pluginIcon) {
        this.pluginIcon = pluginIcon;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTodayRemain(int todayRemain) {
        this.todayRemain = todayRemain;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(String screenshots) {
        this.screenshots = screenshots;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getProviderPackageName() {
        return providerPackageName;
    }

    public void setProviderPackageName(String providerPackageName) {
        this.providerPackageName = providerPackageName;
    }

    public String getSupportPageArea() {
        return supportPageArea;
    }

    public void setSupportPageArea(String supportPageArea) {
        this.supportPageArea = supportPageArea;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getWeight() {
        return weight;
    }

    public int getTodayRemain() {
        return todayRemain;
    }

    public int getInstallState() {
        return installState;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Writes only ten fields: package name, plugin name and icon, one-sentence text, description,
     * provider package, weight, supported page area, type and today's remaining count. Icon,
     * banner and screenshot links, remark, update time, version code, install and download state
     * and the selected flag are left out, so the row built here does not carry them. String fields
     * that are null are put as null values, and a fresh ContentValues is built on each call.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", packageName);
        contentValues.put("plugin_name", pluginName);
        contentValues.put("plugin_icon", pluginIcon);
        contentValues.put("plugin_one_sentence", oneSentence);
        contentValues.put("plugin_desc", description);
        contentValues.put("service_provider_package_name", providerPackageName);
        // weight and today_remain go in as Integer values; every other column is a String.
        contentValues.put("weight", weight);
        contentValues.put("support_page_area", supportPageArea);
        contentValues.put("plugin_type", pluginType);
        contentValues.put("today_remain", todayRemain);
        return contentValues;
    }
}
