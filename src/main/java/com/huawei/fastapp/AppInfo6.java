/*
 * Mutable record for one app entry: an int code plus name, package name, icon URL, summary and
 * description strings. The constructor fills all six fields in one step. Every field is public and
 * also has a plain getter and setter, so callers can change a value either way. No value is
 * checked, so null strings are stored and returned unchanged.
 */
package com.huawei.fastapp;

public class AppInfo6 {
    public String summary;

    public String description;

    public int code;

    public String packageName;

    public String iconUrl;

    public String name;

    public AppInfo6(int code, String name, String packageName, String iconUrl, String summary, String description) {
        this.code = code;
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
