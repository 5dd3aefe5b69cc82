package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.SerializedObject;

import java.io.File;

/**
 * File cache of the applet authorisations AuthManager2 got from the gateway, one file per app id in the
 * app's files folder (as the quick game's AuthCache keeps its grants), so a grant outlives the process.
 */
public class CacheHelper {
    private static final String FILE_PREFIX = "appletauth_";

    /**
     * Overwrites the app's earlier grant; a grant without an app id is not stored.
     */
    public boolean save(RequestInfo info, Context context) {
        if (info == null || context == null || TextUtils.isEmpty(info.getAppId())) {
            return false;
        }
        return new SerializedObject<RequestInfo>(cacheFile(context, info.getAppId())).write(info);
    }

    /**
     * The stored grant of appId, or null when there is none, it can't be read or it is another app's.
     */
    public RequestInfo get(String appId, Context context) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        RequestInfo info = new SerializedObject<RequestInfo>(cacheFile(context, appId)).read();
        if (info == null || !appId.equals(info.getAppId())) {
            return null;
        }
        return info;
    }

    private static String cacheFile(Context context, String appId) {
        return new File(context.getFilesDir(), FILE_PREFIX + appId).getPath();
    }
}
