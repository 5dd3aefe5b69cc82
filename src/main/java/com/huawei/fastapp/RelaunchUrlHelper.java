package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The link that opens a running quick app again at its current page (StartInfo's relaunch URL,
 * which complaints and the recents list carry): hwfastapp://package/page.
 */
public final class RelaunchUrlHelper {
    private RelaunchUrlHelper() {
    }

    public static String buildRelaunchUrl(LoaderInfo loaderInfo) {
        if (loaderInfo == null || TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return "";
        }
        String path = loaderInfo.getPackageName();
        String pageUri = loaderInfo.getPageUri();
        if (!TextUtils.isEmpty(pageUri)) {
            path = path + (pageUri.startsWith("/") ? pageUri : "/" + pageUri);
        }
        return DeepLinkUtils2.createFastAppDeeplink(path, null);
    }
}
