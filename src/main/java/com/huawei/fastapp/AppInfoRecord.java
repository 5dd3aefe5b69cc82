/*
 * Mutable record of one running app process: its name, id, start time, load path, package, type,
 * half-screen flag and dirty flag. Callers fill it through setters, read it through getters, and
 * turn it into ContentValues for a database write. A copy constructor duplicates a record with the
 * dirty flag cleared.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class AppInfoRecord {

    public String processName;

    public int processId;

    public long createTime;

    public String loadPath;

    public String packageName;

    public String appType;

    public boolean halfScreen;

    /**
     * Starts false, and the copy constructor clears it again.
     */
    public boolean dirty = false;

    public String getLoadPath() {
        return this.loadPath;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Boxes the primitive createTime into a Long; the copy constructor unboxes it again.
     */
    public Long getCreateTime() {
        return this.createTime;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getProcessId() {
        return this.processId;
    }

    public String getProcessName() {
        return this.processName;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isHalfScreen() {
        return this.halfScreen;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Converts this record to ContentValues
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        // Each field goes under one fixed column key. Null String fields are stored as null
        // values, and dirty is written with its current value.
        ContentValues values = new ContentValues();
        values.put("app_process_name", this.processName);
        values.put("app_process_id", this.processId);
        values.put("app_process_create_time", this.createTime);
        values.put("app_load_path", this.loadPath);
        values.put("app_package_name", this.packageName);
        values.put("app_process_dirty", dirty);
        values.put("app_type", this.appType);
        values.put("half_screen", this.halfScreen);
        return values;
    }

    public AppInfoRecord() {
        // No implementation.
    }

    /**
     * Copies every field from appInfo but sets dirty to false, so a copy starts unmodified
     * whatever the source's state. appInfo must not be null.
     */
    @SuppressWarnings("UnusedDeclaration")
    public AppInfoRecord(AppInfoRecord appInfo) {
        this.processName = appInfo.getProcessName();
        this.processId = appInfo.getProcessId();
        this.createTime = appInfo.getCreateTime();
        this.loadPath = appInfo.getLoadPath();
        this.packageName = appInfo.getPackageName();
        this.appType = appInfo.getAppType();
        this.halfScreen = appInfo.isHalfScreen();
        this.dirty = false;
    }
}
