/*
 * Holds one day of permission history: the date string shown as the row header and the entries
 * listed under it. The date is compared as text with CalendarUtils.formatMonthDay output to decide
 * whether to label the row as today.
 */
package com.huawei.ascf.framework.capability.settings.entity;

import com.huawei.ascf.common.db.permission.PermHistoryEntity;
import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

/**
 * 每天的权限申请操作
 */
@KeepNotProguard
public class PermissionHistoryEntity {
    private String date;
    private List<PermHistoryEntity> permHistoryEntities;

    public String getDate() {
        return date;
    }

    public List<PermHistoryEntity> getPermHistoryEntities() {
        return permHistoryEntities;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPermHistoryEntities(List<PermHistoryEntity> permHistoryEntities) {
        this.permHistoryEntities = permHistoryEntities;
    }
}
