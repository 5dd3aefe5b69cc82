package com.huawei.fastapp;

import android.text.TextUtils;

import java.io.File;

/**
 * Local files named by a hosted app's manifest: a path (possibly an i18n reference) resolved to the file in the
 * app's folder.
 */
public final class I18nUtils {
    private I18nUtils() {
    }

    /**
     * The file of a path of the app in front (e.g. its icon "/Common/logo.png"): i18n references are translated
     * first (I18nProvider), and a path that is no existing file is taken inside the app's folder.
     */
    public static String getLocalPath(String url, boolean isDefaultLanguage, boolean isIconText) {
        String path = I18nProvider.translate(url, isDefaultLanguage, isIconText);
        if (TextUtils.isEmpty(path) || new File(path).exists()) {
            return path;
        }
        FastAppInfo3 app = AppContextHolder2.INSTANCE.getAppInfo();
        if (app == null || TextUtils.isEmpty(app.getAppPath())) {
            return path;
        }
        return new File(app.getAppPath(), path).getPath();
    }
}
