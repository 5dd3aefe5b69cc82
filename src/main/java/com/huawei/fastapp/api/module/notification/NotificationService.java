/*
 * Runs a started service that shows a foreground notification built from the start intent's
 * extras, and tapping it reopens the app's main screen with the quick app's package name attached.
 * Each start creates the notification channel, builds a pending intent keyed by the request ID,
 * adds the stored app icon on newer systems and then calls startForeground. The service is never
 * restarted by the system once killed, and it cannot be bound.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.NotificationHelper;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Foreground service whose notification reopens the quick app.
 */
public class NotificationService extends Service {
    public static final String TAG = "NotificationService";

    public static final String EXTRA_PKG_NAME = "pkgName";
    public static final String EXTRA_CONTENT_TITLE = "contentTitle";
    public static final String EXTRA_CONTENT_TEXT = "contentText";
    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";
    public static final String EXTRA_REQ_ID = "reqID";

    /**
     * Every start uses this same ID, so a later start replaces the earlier foreground notification
     * instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 888;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // With no intent there are no extras to build a notification from, so the start is
            // dropped.
            return Service.START_NOT_STICKY;
        }

        SafeIntent safeIntent = new SafeIntent(intent);

        String pkgName = safeIntent.getStringExtra(EXTRA_PKG_NAME);
        String contentTitle = safeIntent.getStringExtra(EXTRA_CONTENT_TITLE);

        Context context = getApplicationContext();
        // The channel is keyed by the package name when given, so each quick app gets its own
        // channel; the title becomes the channel's visible name.
        String notifyChannel = pkgName != null ? pkgName : "QuickApp_Service";
        String channelName = contentTitle != null ? contentTitle : "QuickApp";
        NotificationHelper.createChannel(context, notifyChannel, channelName, false);

        Intent openAppIntent = new Intent();
        openAppIntent.setAction(Intent.ACTION_MAIN);
        IntentUtils.prepareMainIntent(context, openAppIntent);
        // NEW_TASK is required when starting an activity from a service context, and CLEAR_TASK
        // discards any existing task so the app opens fresh.
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openAppIntent.putExtra(EXTRA_LOAD_PACKAGE, pkgName);

        // The request ID defaults to 0. With FLAG_UPDATE_CURRENT, starts with the same ID share
        // one PendingIntent and overwrite its extras, while different IDs keep separate ones.
        int reqId = safeIntent.getIntExtra(EXTRA_REQ_ID, 0);
        PendingIntent rpkPendingIntent = IntentUtils.getActivityPendingIntent(context, reqId, openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT, PendingIntent.FLAG_MUTABLE);

        String contentText = safeIntent.getStringExtra(EXTRA_CONTENT_TEXT);

        BaseFastAppNotificationBuilder notification = new BaseFastAppNotificationBuilder(context)
                .setChannelId(notifyChannel)
                .setTitle(contentTitle)
                .setText(contentText)
                .setContentIntent(rpkPendingIntent);

        // The large icon is added only on these systems, and only when an installed-app record
        // exists for the package.
        if (EmuiVersionUtil.getInstance().isEmui12OrAbove() || Build.VERSION.SDK_INT >= 31) {
            InstalledAppItem pkgInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
            if (pkgInfo != null) {
                notification.setLargeIcon(BitmapUtil2.decodeBase64(pkgInfo.getIconString()));
            }
        }

        startForeground(NOTIFICATION_ID, notification.build2());
        return Service.START_NOT_STICKY;
    }
}
