package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.AuthBean;

import java.io.File;

/**
 * File cache of the gateway's grants, one file per app id in the app's files folder, so a grant
 * outlives the process.
 */
public class AuthCache {
    private static final String FILE_PREFIX = "h5auth_";

    /**
     * Overwrites the app's earlier grant. A grant without an app id is not stored.
     */
    public boolean writeToFile(AuthBean authBean, Context context) {
        if (authBean == null || context == null || TextUtils.isEmpty(authBean.getAppId())) {
            return false;
        }
        return new SerializedObject<AuthBean>(cacheFile(context, authBean.getAppId())).write(authBean);
    }

    /**
     * The stored grant of appId, or null when there is none, it can't be read or it was stored
     * for another app.
     */
    public AuthBean getValidCache(String appId, Context context) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        AuthBean authBean = new SerializedObject<AuthBean>(cacheFile(context, appId)).read();
        if (authBean == null || !appId.equals(authBean.getAppId())) {
            return null;
        }
        return authBean;
    }

    private static String cacheFile(Context context, String appId) {
        return new File(context.getFilesDir(), FILE_PREFIX + appId).getPath();
    }
}
