package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Puts a quick app's name and icon (appPath + icon) on its recent-tasks entry after they changed, as
 * UpgradeBaseActivity's UpgradeInfoThread does. Only an Activity context has a task entry; with any
 * other context, or an icon that is not a bitmap, the label is set without an icon or nothing is done.
 */
public class AppIconTask implements Runnable {
    private final Context context;

    private final String appName;

    private final String appPath;

    private final String icon;

    public AppIconTask(Context context, String appName, String appPath, String icon) {
        this.context = context;
        this.appName = appName;
        this.appPath = appPath;
        this.icon = icon;
    }

    @Override
    public void run() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Bitmap bitmap = null;
        String iconPath = (appPath == null ? "" : appPath) + (icon == null ? "" : icon);
        if (!TextUtils.isEmpty(iconPath)) {
            Drawable drawable;
            try {
                drawable = Drawable.createFromPath(new File(iconPath).getCanonicalPath());
            } catch (IOException | OutOfMemoryError e) {
                drawable = null;
            }
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        activity.setTaskDescription(new ActivityManager.TaskDescription(appName, bitmap, 0));
    }
}
