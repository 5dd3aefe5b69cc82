/*
 * Stores the merged permission array with the millisecond time it was produced. It is saved as
 * JSON in preferences, and recordTime is what WebPermissionManager compares against its
 * twelve-hour limit.
 */
package com.huawei.ascf.framework.control.permission.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class WebPermissionModel {
    /**
     * recordTime is expected in System.currentTimeMillis units, or the expiry check gives wrong
     * results.
     */
    public WebPermissionModel(String[] permission, long recordTime) {
        this.permission = permission;
        this.recordTime = recordTime;
    }

    public String[] getPermission() {
        return permission;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    private String[] permission;
    private long recordTime;
}
