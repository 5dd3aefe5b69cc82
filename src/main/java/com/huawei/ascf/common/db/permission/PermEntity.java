package com.huawei.ascf.common.db.permission;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.Utils;

import java.io.Serializable;

@KeepNotProguard
@Entity(tableName = "t_u_permission", indices = {@Index(value = {"user_id", "pkg_name", "permission"}, unique = true)})
public class PermEntity implements Serializable {
    // An id of 0 marks a row that is not yet stored; the insert maps 0 to NULL so the database
    // assigns the key.
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * 请求者id
     */
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId;

    /**
     * 请求者包名
     */
    @NonNull
    @ColumnInfo(name = "pkg_name")
    public String pkgName;

    /**
     * 权限名
     */
    @NonNull
    @ColumnInfo(name = "permission")
    public String permission;

    /**
     * 申请时间
     */
    @ColumnInfo(name = "apply_time")
    public long applyTime;

    /**
     * 申请结果
     */
    @ColumnInfo(name = "apply_result")
    public String applyResult;

    public PermEntity() {
    }

    // Copies the builder's fields but leaves id at 0, so an insert treats the entity as new and
    // any clash on the unique index replaces the old row.
    private PermEntity(Builder builder) {
        this.pkgName = builder.pkgName;
        this.permission = builder.permission;
        this.applyTime = builder.applyTime;
        this.userId = builder.userId;
        this.applyResult = builder.applyResult;
    }

    public static class Builder {
        private final String pkgName;
        private String userId;
        private String permission;
        private long applyTime;
        private String applyResult;

        public Builder(@NonNull String pkgName) {
            this.pkgName = pkgName;
        }

        public Builder applyResult(String applyResult) {
            // Called with 1, the width of an ApplyResult code such as "3".
            this.applyResult = Utils.truncate(applyResult, 1);
            return this;
        }

        public Builder applyTime(long applyTime) {
            this.applyTime = applyTime;
            return this;
        }

        public PermEntity build() {
            return new PermEntity(this);
        }

        public Builder permission(String permission) {
            // Called with 255, the same figure used for userId.
            this.permission = Utils.truncate(permission, 255);
            return this;
        }

        public Builder userId(String userId) {
            this.userId = Utils.truncate(userId, 255);
            return this;
        }
    }
}
