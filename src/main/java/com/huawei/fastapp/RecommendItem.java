/*
 * Holds one recommended application in plain fields with getters and setters, and converts itself
 * to ContentValues for storage. toString shows only the package name, and toContentValues writes
 * each field except add under its own column name.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * <p>Top recommended applications object data entity.</p>
 *
 */
public class RecommendItem {
    // Application id app Id
    public String appId;

    // Applications Apply for name、According to the application name
    public String appName;

    // Application packagename
    public String packageName;

    // Application icon URL
    public String iconUrl;

    // REMARKS
    public String memo;

    // Comment
    public String comment;

    // Download address
    public String downUrl;

    // icon Process characters
    public String iconProcessString = "";

    // Application updates time
    public long updateTime;

    // Is it derived from add
    public boolean add;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getComment() {
        return comment;
    }

    public String getDownUrl() {
        return downUrl;
    }

    /**
     * Returns the empty string rather than null until a setter assigns something else.
     */
    public String getIconProcessString() {
        return iconProcessString;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMemo() {
        return memo;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * This flag is the one field toContentValues does not write, so it is not part of the stored
     * values.
     */
    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setIconProcessString(String iconProcessString) {
        this.iconProcessString = iconProcessString;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Only the package name is printed, so two items with the same package print alike.
        return "RecommendItem{" + "packageName='" + packageName + "'}";
    }

    /**
     * Instance to ContentValues return.
     *
     * @return ContentValues of the item's properties.
     */
    public ContentValues toContentValues() {
        // Column keys differ from field names, e.g. iconProcessString goes under icon_process_icon
        // and downUrl under down_url.
        ContentValues result = new ContentValues();
        result.put("app_id", appId);
        result.put("app_name", appName);
        result.put("package_name", packageName);
        result.put("icon_url", iconUrl);
        // Fields still null are stored as null values; this one is empty rather than null unless
        // set to null.
        result.put("icon_process_icon", iconProcessString);
        result.put("memo", memo);
        result.put("comment", comment);
        result.put("down_url", downUrl);
        result.put("icon_url", iconUrl);
        // updateTime is boxed and stored as a Long value.
        result.put("update_time", updateTime);
        return result;
    }
}
