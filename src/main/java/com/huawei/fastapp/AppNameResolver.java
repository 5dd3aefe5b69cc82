package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

/**
 * The app names and icon texts that I18nProvider hands out: a text in one of the i18n template
 * forms ("${a.b}", "{{$t('a.b')}}") is translated with the running app's i18n files, any other text
 * stays as it is; an app's name is its installed name, which the installed-app table gives already
 * translated for the system locale.
 */
public final class AppNameResolver {
    private AppNameResolver() {
    }

    public static String resolveText(Context context, String packageName, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String translated = I18nManager2.translate(text, true);
        return TextUtils.isEmpty(translated) ? text : translated;
    }

    public static String getAppName(Context context, String packageName, String localeKey) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        InstalledAppItem item = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        return item == null || item.getName() == null ? "" : item.getName();
    }
}
