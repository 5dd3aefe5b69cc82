/*
 * Posts a system notification for an installed fast app that opens one of its pages when tapped.
 * sendNotification stops early when there is no context, no NOTIFYCATION permission for the app,
 * no database record for the package, or no NotificationManager. Otherwise it uses the record's
 * name as subtext and its Base64 icon through setAppIcon. The tap goes to GotoPageActivity with
 * the page path and package name as extras.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.R;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.utils.FastAppLog;

public class NotificationTool {
    private static final String TAG = "NotificationTool";

    /**
     *
     * @param context
     * @param appPkgName 应用包名
     * @param appPaPath app页面path
     * @param title    通知标题
     * @param message  通知内容
     */
    public static void sendNotification(Context context, String appPkgName, String appPaPath,
            String title, String message) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null");
            return;
        }
        //有notify权限才允许发送
        DynamicPermission dynamicPermissionManager = new DynamicPermission(context);
        if (!dynamicPermissionManager.checkPermission(appPkgName, "NOTIFYCATION")) {
            FastAppLog.error(TAG, "not have notify permission");
            return;
        }
        // The installed-app record supplies the icon string and display name; an unknown package
        // logs an error and posts nothing.
        FastAppDBManager manager = new FastAppDBManager(context);
        InstalledAppItem appRecord = manager.getInstalledAppByPkg(appPkgName);
        if (appRecord != null) {
            String iconUrl = appRecord.getIconString();
            String appName = appRecord.getName();
            Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager nm = null;
            if (service instanceof NotificationManager) {
                nm = (NotificationManager) service;
            }
            if (nm == null) {
                FastAppLog.error(TAG, "nm is null!");
                return;
            }

            Notification.Builder builder = new Notification.Builder(context);
            if (!TextUtils.isEmpty(appName)) {
                builder.setSubText(appName);
            }

            // The launcher drawable is the default small icon; setAppIcon replaces it on M and
            // later when the app icon decodes.
            builder.setSmallIcon(R.drawable.fastapp_ic_launcher);
            setAppIcon(context, iconUrl, builder);

            builder.setContentTitle(title);
            builder.setContentText(message);
            // Auto-cancel removes the notification once its content intent is tapped.
            builder.setAutoCancel(true);

            Intent intent = new Intent();
            intent.setClass(context, GotoPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_bundle_url", appPaPath);
            bundle.putString("pkgName", appPkgName);
            intent.putExtras(bundle);
            // The request code is the current time modulo 1000000; for example, a millisecond
            // count ending in 7123456 gives 123456. Notifications sent at different moments
            // therefore get distinct PendingIntents whose extras do not overwrite each other, and
            // FLAG_ONE_SHOT lets each fire only once.
            PendingIntent pending = PendingIntent
                    .getActivity(context, (int) (System.currentTimeMillis() % 1000000), intent,
                            PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pending);

            // From Android O a notification needs a channel; the same fixed channel ID is created
            // on every call, which leaves an existing channel unchanged, and low importance means
            // no sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("ID_Notification","Notification"
                 ,NotificationManager.IMPORTANCE_LOW );
                nm.createNotificationChannel(notificationChannel);
                builder.setChannelId("ID_Notification");
            }
            // The notification ID is read from the clock again, so it can differ from the request
            // code above; varying IDs make new notifications stack rather than replace earlier
            // ones, and the values repeat every 1000000 ms.
            nm.notify((int) (System.currentTimeMillis() % 1000000), builder.build());
            FastAppLog.info(TAG, "notify msg send");
        } else {
            FastAppLog.error(TAG, "not found app");
        }
    }

    /**
     * Decodes the Base64 icon, scales it to a square of the system app icon size and applies it;
     * an empty string or a failed decode leaves the builder's icons untouched.
     */
    private static void setAppIcon(Context context, String iconPath, Notification.Builder builder) {
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap bitmap = BitmapUtil2.decodeBase64(iconPath);
            if (bitmap != null) {
                int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                // createScaledBitmap can return the input itself when no resize is needed, so the
                // original is recycled only when a new bitmap was made.
                if (scaledBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }
            if (bitmap != null) {
                // On M and later the bitmap becomes the small icon through Icon; earlier releases
                // accept only a resource small icon, so the bitmap is set as the large icon
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.setSmallIcon(Icon.createWithBitmap(bitmap));
                } else {
                    builder.setLargeIcon(bitmap);
                }
            }
        }
    }
}
