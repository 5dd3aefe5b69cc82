/*
 * Invisible activity that takes no input, creates a home screen shortcut for an installed package
 * and then finishes. onCreate takes the package name from the intent and looks up its stored
 * record. It fills any missing title, path or icon URL from that record, loads an icon, builds the
 * launch data and the loader intent, and hands them to ShortcutUtils. It finishes on every path,
 * including when the package extra is empty or no record exists.
 */
package com.huawei.fastapp.app.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CustomTabsTransparentBaseActivity extends Activity {
    /**
     * These are the intent extra keys. Only the package extra is required; the other three fall
     * back to the stored record when empty.
     */
    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";
    public static final String TAG = "CustomTabsTransparentActivity";
    public static final String EXTRA_APP_TITLE = "app_title";
    public static final String EXTRA_APP_PATH = "app_path";
    public static final String EXTRA_APP_ICON_URL = "app_icon_url";

    /**
     * Copies launch fields from the stored record. The package name comes from the caller, and
     * appItem must not be null.
     */
    @NotNull
    public final LoaderInfo createShortcutInfo(String pkgName, InstalledAppItem appItem) {
        final LoaderInfo loaderInfo = new LoaderInfo();
        loaderInfo.setPackageName(pkgName);
        loaderInfo.setIconUrl(appItem.getIconUrl());
        loaderInfo.setUri(appItem.getLoadPath());
        loaderInfo.setAppId(appItem.getAppId());
        loaderInfo.setHash(appItem.getLoadPathHash());
        loaderInfo.setDetailType(appItem.getDetailType());
        loaderInfo.setShowDetailUrl(appItem.getShowDetailUrl());
        loaderInfo.setExemptionType(appItem.getExemptionType());
        return loaderInfo;
    }

    /**
     * The input bitmap is recycled here, so callers must use only the returned one. The result is
     * the app icon made from the encoded copy.
     */
    public final Bitmap processIcon(Context context, Bitmap icon) {
        // Encoding happens before recycling, because a recycled bitmap can no longer be read.
        String imagePath = BitmapUtil2.encodeToBase64(context, icon);
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        return BitmapUtil2.createAppIcon(context, imagePath, BitmapUtil2.ICON_TYPE_SMALL_CORNER);
    }

    /**
     * Tries the stored icon, then the file at appPath joined to iconUrl, then a bundled resource;
     * it can still return null if every decode fails.
     */
    public final Bitmap loadIcon(String appPath, String iconUrl, InstalledAppItem appItem) {
        Bitmap icon = appItem.getIcon();
        if (icon == null) {
            try {
                // Paths are joined by plain concatenation: appPath "/cache/pkg" and iconUrl
                // "/icon.png" give "/cache/pkg/icon.png", and the canonical form resolves any dot
                // segments.
                String iconPath = new File(appPath + iconUrl).getCanonicalPath();
                icon = BitmapFactory.decodeFile(iconPath);
            } catch (OutOfMemoryError | IOException e) {
                //ignore
            }
        }

        if (icon != null) {
            // A found icon is replaced by its processed copy; a null result from processing also
            // leads to the fallback below.
            icon = processIcon(this, icon);
        }

        if (icon == null) {
            try {
                // fallback icon resource
                icon = BitmapFactory.decodeResource(getResources(), 1896351348);
            } catch (OutOfMemoryError e) {
                //ignore
            }
        }
        return icon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags keep the window from taking focus or touches, so input goes to whatever is
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);

        SafeIntent intent = new SafeIntent(getIntent());
        String pkgName = intent.getStringExtra(EXTRA_LOAD_PACKAGE);
        if (TextUtils.isEmpty(pkgName)) {
            finish();
            return;
        }
        InstalledAppItem appItem = FastAppDBManager.getInstance(this).getInstalledAppByPkg(pkgName);
        if (appItem == null) {
            finish();
            return;
        }
        String name = intent.getStringExtra(EXTRA_APP_TITLE);
        String appPath = intent.getStringExtra(EXTRA_APP_PATH);
        String iconUrl = intent.getStringExtra(EXTRA_APP_ICON_URL);
        // Empty extras are replaced with values from the stored record.
        if (TextUtils.isEmpty(name)) {
            name = appItem.getName();
        }
        if (TextUtils.isEmpty(appPath)) {
            appPath = appItem.getLoadCachePath();
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = appItem.getIconUrl();
        }
        new StringBuilder().append("Begin create shortcut : loadInfo: pkgName=").append(pkgName).append(", ")
                .append("appPath=").append(appPath).append(", appId=").append(appItem.getAppId()).append(", iconUrl=")
                .append(iconUrl);

        Bitmap bitmap = loadIcon(appPath, iconUrl, appItem);
        final LoaderInfo loaderInfo = createShortcutInfo(pkgName, appItem);
        Intent shortcutIntent = ShortcutUtils.buildLoaderIntent(this, loaderInfo);

        ShortcutUtils.createShortcut(this, loaderInfo.getPackageName(), name, bitmap, shortcutIntent);
        // The activity never stays on screen after the shortcut call.
        finish();
    }

}
