package com.huawei.fastapp;

import android.content.ContentValues;

import com.huawei.secure.android.common.encrypt.hash.SHA;

/**
 * AppPush Token类
 *
 */
public class PushTokenInfo {
    public String packageName;

    // push token 推送令牌
    public String pushToken;

    // PushTokenInfo 创建的时间
    public long createTime;

    /**
     * 无参构造函数
     */
    public PushTokenInfo() {
    }

    /**
     * 包名构造函数
     *
     * @param packageNameTmp 包名
     * @param pushTokenTmp 推送令牌
     * @param createTimeTmp PushToken更新的时间
     */
    public PushTokenInfo(String packageNameTmp, String pushTokenTmp, long createTimeTmp) {
        packageName = packageNameTmp;
        pushToken = pushTokenTmp;
        createTime = createTimeTmp;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取Push令牌
     *
     * @return Push令牌
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置Push令牌
     *
     * @param pushToken 设置Push令牌
     * @param createTime 更新时间
     */
    public void setPushToken(String pushToken, long createTime) {
        // The token and its creation time are changed together here, so the time matches the
        // token.
        this.pushToken = pushToken;
        this.createTime = createTime;
    }

    /**
     * 转换为数据库内容
     *
     * @return 数据库内容
     */
    public ContentValues toContentValues() {
        // The keys are the column names written to the database. The hash column is SHA-256 of the
        // same pushToken value, so a null token goes straight into SHA.sha256Encrypt.
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_package_name", packageName);
        contentValues.put("app_push_token", pushToken);
        contentValues.put("app_push_token_hash",
                SHA.sha256Encrypt(pushToken));
        contentValues.put("app_push_token_create_time", createTime);
        return contentValues;
    }
}
