/*
 * Holds one package's push token and the time it was set, and turns them into ContentValues for a
 * database row, writing a hash of the token beside the token itself.
 */
package com.huawei.fastapp.api.module.hwpush.db;

import android.content.ContentValues;

import com.huawei.fastapp.HashUtils;

/**
 * app的push token
 */
public class AppPushTokenItem {

    private String pkgName;

    private String pushToken;

    private long time;

    /**
     * Leaves the name and token null and the time zero until setters fill them.
     */
    public AppPushTokenItem() {

    }

    public AppPushTokenItem(String pkgName, String token, long time) {
        this.pkgName = pkgName;
        this.pushToken = token;
        this.time = time;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * 设置push token也附带设置token时间
     *
     * @param pushToken push token
     * @param time      设置时间
     */
    public void setPushToken(String pushToken, long time) {
        // Token and time change together here; the time has no setter of its own.
        this.pushToken = pushToken;
        this.time = time;
    }

    /**
     * AppPushTokenItem转ContentValues
     * 用于写入数据库
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("app_package_name", pkgName);
        values.put("app_push_token", pushToken);
        // The hash is computed from the current token on each conversion, so it always matches the
        // token written in the same row.
        values.put("app_push_token_hash", HashUtils.hash(pushToken));
        values.put("app_push_token_create_time", time);
        return values;
    }
}
