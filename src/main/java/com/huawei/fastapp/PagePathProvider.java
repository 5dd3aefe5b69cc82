package com.huawei.fastapp;

import android.graphics.Bitmap;

/**
 * A screen that shows a hosted app's page: its path, and the app icon it shows.
 */
public interface PagePathProvider {
    String getPagePath();

    void updateAppIcon(String pkgName, String iconPath, Bitmap icon, boolean isActivityStop);
}
