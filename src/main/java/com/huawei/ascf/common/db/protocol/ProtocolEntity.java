/*
 * Describes one row of t_u_protocol: who signed (user and device), which protocol (URL and
 * version) for which package (name, type and version), when, and with what result.
 * ProtocolDao_Impl creates rows through the no-argument constructor and assigns the public fields
 * directly. ProtocolService builds new rows with the nested Builder, which takes pkgName up front
 * and leaves id at 0.
 */
package com.huawei.ascf.common.db.protocol;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.ascf.common.utils.Utils;

@Entity(tableName = "t_u_protocol")
public class ProtocolEntity {
    /**
     * Together with an id of 0, autoGenerate lets SQLite assign the key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * 用户ID
     */
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId;

    /**
     * 设备ID
     */
    @NonNull
    @ColumnInfo(name = "device_id")
    public String deviceId;

    /**
     * 包名
     */
    @NonNull
    @ColumnInfo(name = "pkg_name")
    public String pkgName;

    /**
     * 包类型
     */
    @NonNull
    @ColumnInfo(name = "pkg_type")
    public String pkgType;

    /**
     * 签约协议url地址
     */
    @ColumnInfo(name = "protocol_url")
    public String protocolUrl;

    /**
     * 签约时间
     */
    @ColumnInfo(name = "sign_time")
    public long signTime;

    /**
     * 签约协议版本号
     */
    @ColumnInfo(name = "protocol_version")
    public int protocolVersion;

    /**
     * 包版本号
     */
    @ColumnInfo(name = "pkg_Version")
    public String pkgVersion;

    /**
     * 签约结果
     */
    @ColumnInfo(name = "sign_result")
    public int signResult;

    /**
     * Copies every builder field except id, which stays 0 so an insert through ProtocolDao_Impl
     * gets a generated key.
     */
    private ProtocolEntity(Builder builder) {
        pkgName = builder.pkgName;
        protocolUrl = builder.protocolUrl;
        signTime = builder.signTime;
        userId = builder.userId;
        deviceId = builder.deviceId;
        pkgType = builder.pkgType;
        protocolVersion = builder.protocolVersion;
        pkgVersion = builder.pkgVersion;
        signResult = builder.signResult;
    }

    /**
     * Used by ProtocolDao_Impl when mapping query rows, which then sets each field one by one.
     */
    public ProtocolEntity() {

    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * pkgName is the only value fixed at construction; every other field stays null or 0
         * unless its setter is called.
         */
        private final String pkgName;
        private String protocolUrl;
        private long signTime;
        private String userId;
        private String deviceId;
        private String pkgType;
        private int protocolVersion;
        private String pkgVersion;
        private int signResult;

        public Builder(@NonNull String pkgName) {
            this.pkgName = pkgName;
        }

        /**
         * Each call returns a new entity holding the builder's current values, so one builder can
         * produce several entities.
         */
        public ProtocolEntity build() {
            return new ProtocolEntity(this);
        }

        public Builder deviceId(String deviceId) {
            // The device id is passed through Utils.limitLength with 255 before it is kept; userId
            // gets the same treatment, and the other strings are kept as given.
            this.deviceId = Utils.limitLength(deviceId, 255);
            return this;
        }

        public Builder pkgType(String pkgType) {
            this.pkgType = pkgType;
            return this;
        }

        public Builder pkgVersion(String pkgVersion) {
            this.pkgVersion = pkgVersion;
            return this;
        }

        public Builder protocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
            return this;
        }

        public Builder protocolVersion(int protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder signResult(int signResult) {
            this.signResult = signResult;
            return this;
        }

        /**
         * The caller supplies the timestamp; ProtocolService passes System.currentTimeMillis().
         */
        public Builder signTime(long signTime) {
            this.signTime = signTime;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = Utils.limitLength(userId, 255);
            return this;
        }
    }
}
