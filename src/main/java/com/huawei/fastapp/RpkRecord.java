/*
 * Holds one package's usage record: package name, display name, last use time and a deleted flag.
 * It is filled by setters or copied from an RpkInfo, and turned into ContentValues for storage.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class RpkRecord {
    public String packageName;
    public String name;
    public long lastUseTime;
    public boolean deleted = false;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.deleted = isDeleted;
    }

    public void setName(String rpkName) {
        this.name = rpkName;
    }

    public void setPackageName(String rpkPkgName) {
        this.packageName = rpkPkgName;
    }

    public void setLastUseTime(long rpkLastUseTime) {
        this.lastUseTime = rpkLastUseTime;
    }

    public ContentValues toContentValues() {
        new StringBuilder().append("rpkPkgName ").append(packageName);
        new StringBuilder().append("rpkName ").append(name);
        new StringBuilder().append("rpkTime ").append(lastUseTime);
        new StringBuilder().append("isDeleted ").append(deleted);

        // Each field goes under its own column key: rpk_package_name, rpk_name, rpk_last_use_time
        // and rpk_isdeleted. The deleted flag is stored as a Boolean.
        ContentValues values = new ContentValues();
        values.put("rpk_package_name", packageName);
        values.put("rpk_name", name);
        values.put("rpk_last_use_time", lastUseTime);
        values.put("rpk_isdeleted", deleted);

        return values;
    }

    public RpkRecord () {
    }

    /**
     * Copies the four fields from rpkInfo, taking lastUseTime from getTime(); rpkInfo must not be
     * null.
     */
    public RpkRecord (RpkInfo rpkInfo) {
        this.packageName = rpkInfo.getPackageName();
        this.lastUseTime = rpkInfo.getTime();
        this.name = rpkInfo.getRpkName();
        this.deleted = rpkInfo.isDeleted();
    }
}
