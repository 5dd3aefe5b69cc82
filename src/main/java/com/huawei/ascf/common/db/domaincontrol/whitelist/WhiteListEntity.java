package com.huawei.ascf.common.db.domaincontrol.whitelist;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * DAO层白名单表实体类
 */
@Entity(tableName = "t_whitelist")
public class WhiteListEntity {
    /**
     * ID
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @NonNull
    private int id;

    /**
     * APPID
     */
    @ColumnInfo(name = "appId")
    @NonNull
    private String appId;

    /**
     * 场景
     */
    @ColumnInfo(name = "scenario")
    private String scenario;

    /**
     * 版本号
     */
    @ColumnInfo(name = "version")
    private String version;

    /**
     * 域名配置
     */
    @ColumnInfo(name = "domain_config")
    private String domainConfig;

    /**
     * 0 marks an entity not yet stored; the insert turns 0 into NULL so SQLite assigns the key.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDomainConfig() {
        return domainConfig;
    }

    public void setDomainConfig(String domainConfig) {
        this.domainConfig = domainConfig;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }


}
