package com.huawei.fastapp;

import android.content.Context;

/**
 * Every operation takes a Context along with the path or URI string.
 */
public interface PathResolver {
    boolean isValidPath(Context context, String uriPath);

    String resolvePath(Context context, String uriPath);

    String getDisplayName(Context context, String uriPath);

    String resolveUri(Context context, String path);

    /**
     * A web app launch whose page path the app does not declare falls back to its entry page
     * (the loader reports it as page-not-found first).
     */
    static boolean shouldLoadWithAd(AppConfig2 webAppInfo, String path) {
        return webAppInfo != null && webAppInfo.hasPageConfigs() && webAppInfo.getPageConfig(path) == null;
    }
}
