/*
 * Defines the t_blacklist row that Room maps to and from: a text primary key id plus six text
 * columns. The DAO implementation reads every field through the getters when binding an insert.
 * For each queried row it fills a fresh instance through the no-argument constructor and the
 * setters, passing null for any NULL column.
 */
package com.huawei.ascf.common.db.domaincontrol.blacklist;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * DAO层黑名单表实体类
 */
@Entity(tableName = "t_blacklist")
public class BlackListEntity {
    /**
     * ID
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    private String id;

    /**
     * 域名后缀
     */
    @ColumnInfo(name = "domainPostfix")
    private String domainPostfix;

    /**
     * 协议列表
     */
    @ColumnInfo(name = "protocolList")
    private String protocolList;

    /**
     * 作用范围
     */
    @ColumnInfo(name = "scope")
    private String scope;

    /**
     * 捆绑包
     */
    @ColumnInfo(name = "bundleList")
    private String bundleList;

    /**
     * 状态
     */
    @ColumnInfo(name = "status")
    private String status;

    /**
     * 排除的应用ID
     */
    @ColumnInfo(name = "excludeAppIds")
    private String excludeAppIds;

    /**
     * id is the primary key, so writing an entity whose id matches an existing row replaces that
     * row.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomainPostfix() {
        return domainPostfix;
    }

    public void setDomainPostfix(String domainPostfix) {
        this.domainPostfix = domainPostfix;
    }

    public String getProtocolList() {
        return protocolList;
    }

    public void setProtocolList(String protocolList) {
        this.protocolList = protocolList;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getBundleList() {
        return bundleList;
    }

    public void setBundleList(String bundleList) {
        this.bundleList = bundleList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExcludeAppIds() {
        return excludeAppIds;
    }

    public void setExcludeAppIds(String excludeAppIds) {
        this.excludeAppIds = excludeAppIds;
    }
}
