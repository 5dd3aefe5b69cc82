/*
 * Holds one settings row: either a list of PermEntity records merged into a single location row,
 * or a single PermEntity. SettingPermissionAdapter checks the list first. It is Serializable so
 * the whole row can travel in an Intent Bundle.
 */
package com.huawei.ascf.framework.capability.settings.entity;

import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 一个权限项
 */
@KeepNotProguard
public class PermissionEntity implements Serializable {
    private List<PermEntity> permEntities;
    private PermEntity permEntity;

    public List<PermEntity> getPermEntities() {
        return permEntities;
    }

    public PermEntity getPermEntity() {
        return permEntity;
    }

    public void setPermEntities(List<PermEntity> permEntities) {
        this.permEntities = permEntities;
    }

    public void setPermEntity(PermEntity permEntity) {
        this.permEntity = permEntity;
    }
}
