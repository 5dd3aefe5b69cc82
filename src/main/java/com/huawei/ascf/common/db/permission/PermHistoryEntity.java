package com.huawei.ascf.common.db.permission;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
@Entity(tableName = "t_u_permission_history")
public class PermHistoryEntity {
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
    * 请求时间
    */
    @ColumnInfo(name = "request_time")
    public long requestTime;

    public int times = 1;

    /**
     * id stays 0, so the insert's nullif step lets the database assign the key.
     */
    public PermHistoryEntity(@NonNull String userId, @NonNull String pkgName, @NonNull String permission, long requestTime) {
        this.userId = userId;
        this.pkgName = pkgName;
        this.permission = permission;
        this.requestTime = requestTime;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getPermission() {
        return permission;
    }

    @NonNull
    public String getPkgName() {
        return pkgName;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getTimes() {
        return times;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPermission(@NonNull String permission) {
        this.permission = permission;
    }

    public void setPkgName(@NonNull String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }
}
