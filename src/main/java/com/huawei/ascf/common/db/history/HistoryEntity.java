/*
 * Maps one row of t_u_history, whose primary key is the pair of user and package, so a user holds
 * at most one row per package. The public no-argument constructor and public fields serve the
 * DAO's row mapping. The Builder creates new entries: it takes the package name up front, and
 * passes app name, icon, atomic type and user id through Utils.truncate with the limits shown.
 * Version name is stored unchanged.
 */
package com.huawei.ascf.common.db.history;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.huawei.ascf.common.utils.Utils;

@Entity(tableName = "t_u_history", primaryKeys = {"user_id", "pkg_name"})
public class HistoryEntity {
    @ColumnInfo(name = "user_id")
    @NonNull
    public String userId;
    @ColumnInfo(name = "pkg_name")
    @NonNull
    public String pkgName;
    @ColumnInfo(name = "app_name")
    public String appName;
    @ColumnInfo(name = "icon")
    public String icon;
    @ColumnInfo(name = "atomic_type")
    public String atomicType;
    @ColumnInfo(name = "timestamp")
    public long timestamp;
    @ColumnInfo(name = "version_name")
    public String versionName;

    public HistoryEntity() {
    }

    private HistoryEntity(Builder builder) {
        appName = builder.appName;
        icon = builder.icon;
        pkgName = builder.pkgName;
        atomicType = builder.atomicType;
        timestamp = builder.timestamp;
        userId = builder.userId;
        versionName = builder.versionName;
    }

    // If a setter is not called, timestamp stays 0 and the other optional fields stay null.
    public static class Builder {
        private String appName;
        private String icon;
        private final String pkgName;
        private String versionName;
        private String atomicType;
        private long timestamp;
        private String userId;

        /**
         * The package name is fixed at construction and has no setter, so it is never passed
         * through Utils.truncate.
         */
        public Builder(@NonNull String pkgName) {
            this.pkgName = pkgName;
        }

        public Builder appName(String appName) {
            this.appName = Utils.truncate(appName, 255);
            return this;
        }

        public Builder icon(String icon) {
            this.icon = Utils.truncate(icon, 500);
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder atomicType(String atomicType) {
            this.atomicType = Utils.truncate(atomicType, 255);
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HistoryEntity build() {
            return new HistoryEntity(this);
        }

        public Builder userId(String userId) {
            this.userId = Utils.truncate(userId, 255);
            return this;
        }

    }
}
