/*
 * Holds one usage record for a package: its package name, display name, last use time and deleted
 * flag. A record is filled through setters or copied from an RpkInfo, and toContentValues turns it
 * into ContentValues for a database row.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class RpkUsageRecord {
    private String rpkPackageName;

    private long lastUseTime;

    private String rpkName;

    private boolean deleted;

    /**
     * deleted starts false; the other fields stay null or 0 until set.
     */
    public RpkUsageRecord() {
        this.deleted = false;
    }

    public String getRpkName() {
        return this.rpkName;
    }

    public String getRpkPackageName() {
        return this.rpkPackageName;
    }

    public long getLastUseTime() {
        return this.lastUseTime;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public void setRpkPackageName(String rpkPkgName) {
        this.rpkPackageName = rpkPkgName;
    }

    public void setLastUseTime(long time) {
        this.lastUseTime = time;
    }

    public ContentValues toContentValues() {
        // Each key names the column its value goes to; lastUseTime is put as a Long and deleted as
        // a Boolean.
        ContentValues contentValues = new ContentValues();
        contentValues.put("rpk_package_name", this.rpkPackageName);
        contentValues.put("rpk_name", this.rpkName);
        contentValues.put("rpk_last_use_time", this.lastUseTime);
        contentValues.put("rpk_isdeleted", this.deleted);
        return contentValues;
    }

    /**
     * Copies each of the four fields from the RpkInfo, including its deleted state, instead of
     * using the no-argument default.
     */
    public RpkUsageRecord(RpkInfo rpkInfo) {
        this.rpkPackageName = rpkInfo.getPackageName();
        this.lastUseTime = rpkInfo.getTime();
        this.rpkName = rpkInfo.getRpkName();
        this.deleted = rpkInfo.isDeleted();
    }
}
