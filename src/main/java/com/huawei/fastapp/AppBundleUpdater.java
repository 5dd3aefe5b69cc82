package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Switches the icon an installed app shows (AppIconUpdater): the store's icon for the current
 * language, which AppIconUpdater saved as logos/&lt;language&gt;&lt;extension of the url&gt; under the
 * app's resource folder (iconName INNER_APP_ICON), or the icon file the rpk's manifest names
 * (language "local"). The icon is written to the installed-app record (app_icon, and icon_url for a
 * fetched icon) and the language to IconLanguageStore.
 */
public final class AppBundleUpdater {
    public static final String INNER_APP_ICON = "{_inner_appicon_}";

    private static final String TAG = "AppBundleUpdater";

    private AppBundleUpdater() {
    }

    public static void updateIconInfo(Context context, String rpkName, String iconName, String url, String language) {
        if (context == null || TextUtils.isEmpty(rpkName) || TextUtils.isEmpty(iconName)) {
            return;
        }
        File resourceDir = FastappDirUtils.getResourceDir(context, rpkName, false);
        File iconFile;
        if (INNER_APP_ICON.equals(iconName)) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String lastSegment = Uri.parse(url).getLastPathSegment();
            int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf('.');
            String iconPostfix = dotIndex < 0 ? "" : lastSegment.substring(dotIndex);
            iconFile = new File(resourceDir, "logos" + File.separator + language + iconPostfix);
        } else {
            iconFile = new File(resourceDir, iconName);
        }
        Bitmap icon;
        try {
            icon = BitmapFactory.decodeFile(iconFile.getPath());
        } catch (OutOfMemoryError e) {
            icon = null;
        }
        if (icon == null) {
            FastLogUtils.eF(TAG, "updateIconInfo: icon can't be decoded");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_icon", BitmapUtil2.encodeToBase64(context, icon));
        if (url != null) {
            values.put("icon_url", url);
        }
        FastAppDBManager.getInstance(context).updateAppByPkg(rpkName, values);
        IconLanguageStore.put(context, rpkName, language);
    }
}
