package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * An app icon made fit to show in a notification: square at the launcher's icon size, as a software ARGB bitmap.
 */
public final class IconUtils {
    private IconUtils() {
    }

    /**
     * The icon scaled to the launcher's large icon size; null (no icon) stays null.
     */
    public static Bitmap normalizeIcon(Context context, Bitmap icon) {
        if (icon == null || context == null) {
            return icon;
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        int size = activityManager == null ? icon.getWidth() : activityManager.getLauncherLargeIconSize();
        if (size <= 0 || (icon.getWidth() == size && icon.getHeight() == size)) {
            return icon;
        }
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }

    /**
     * An ARGB_8888 copy of a hardware or other bitmap, which RemoteViews and canvases can draw; null stays null.
     */
    public static Bitmap toIconBitmap(Context context, Bitmap icon) {
        if (icon == null || icon.getConfig() == Bitmap.Config.ARGB_8888) {
            return icon;
        }
        Bitmap copy = icon.copy(Bitmap.Config.ARGB_8888, false);
        return copy == null ? icon : copy;
    }
}
