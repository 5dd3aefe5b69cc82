/*
 * Holds one recommended app entry: id, name, package, icon URLs, memo, comment, download URL,
 * update time and an installed flag. It has getters and setters, and toContentValues copies the
 * entry into a ContentValues keyed by snake_case column names. The fields are public, so code may
 * also set them directly without the setters.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class WidgetRecommendItem {
    public String appId;

    public String appName;

    public String packageName;

    public String iconUrl;

    /**
     * Starts as an empty string rather than null, so getIconProcessIcon and toContentValues give
     * "" until a setter stores something else.
     */
    public String iconProcessIcon = "";

    public String memo;

    public String comment;

    public String downUrl;

    /**
     * Defaults to 0 until set; toContentValues stores it under update_time.
     */
    public long updateTime;

    /**
     * Kept only in memory: toContentValues writes no column for it, so it must be set again after
     * loading from stored values.
     */
    public boolean installed;

    /**
     * isinstalled
     *
     */
    public boolean isInstalled() {
        return installed;
    }

    /**
     * setInstalled
     *
     * @param installed install result
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * getAppId
     *
     */
    public String getAppId() {
        return appId;
    }

    /**
     * getAppName
     *
     */
    public String getAppName() {
        return appName;
    }

    /**
     * getPackageName
     *
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * getIconUrl
     *
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconProcessIcon() {
        return iconProcessIcon;
    }

    /**
     * getMemo
     *
     */
    public String getMemo() {
        return memo;
    }

    /**
     * getComment
     *
     */
    public String getComment() {
        return comment;
    }

    /**
     * getDownUrl
     *
     */
    public String getDownUrl() {
        return downUrl;
    }

    /**
     * getUpdateTime
     *
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * setAppId
     *
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * setAppName
     *
     * @param appName appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * setPackageName
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * setIconUrl
     *
     * @param iconUrl iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * setIconProcessIcon
     *
     * @param iconProcessIcon icon process icon
     */
    public void setIconProcessIcon(String iconProcessIcon) {
        this.iconProcessIcon = iconProcessIcon;
    }

    /**
     * setMemo
     *
     * @param memo memo
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * setComment
     *
     * @param comment comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * setDownUrl
     *
     * @param downUrl downUrl
     */
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * setUpdateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Only the package name and app name appear, so two items that differ only in other fields
        // print the same.
        return "WidgetRecommendItem{" +
            "packageName='" + packageName + '\'' +
            "appName='" + appName + '\'' +
            '}';
    }

    /**
     * toContentValues
     *
     */
    public ContentValues toContentValues() {
        // ContentValues.put stores null string fields as null values under their keys instead of
        // leaving the keys out.
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("app_name", appName);
        values.put("package_name", packageName);
        values.put("icon_url", iconUrl);
        values.put("icon_process_icon", iconProcessIcon);
        values.put("memo", memo);
        values.put("comment", comment);
        values.put("down_url", downUrl);
        values.put("icon_url", iconUrl);
        // The long is boxed because ContentValues has a put overload taking Long.
        values.put("update_time", Long.valueOf(updateTime));
        return values;
    }
}
