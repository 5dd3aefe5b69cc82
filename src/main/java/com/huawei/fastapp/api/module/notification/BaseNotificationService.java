/*
 * Runs as a started service that turns each start command into a foreground notification for the
 * quick app whose package arrives in the intent. The start intent supplies the package name,
 * title, text and request id. The package name becomes the channel id, and the request id serves
 * as both the pending-intent request code and the foreground notification id. Tapping the
 * notification fires the prepared main launch intent with the package attached. On S and later, or
 * when isEmui12OrAbove is true, the installed-app record for the package supplies a large icon.
 * onBind returns null.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.NotificationHelper;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 基础通知服务
 *
 */
public class BaseNotificationService extends Service {

    public static final String EXTRA_REQ_ID = "reqID";

    public static final String EXTRA_PKG_NAME = "pkgName";

    public static final String EXTRA_CONTENT_TITLE = "contentTitle";

    public static final String EXTRA_CONTENT_TEXT = "contentText";

    public static final String EXTRA_RPK_LOAD_PACKAGE = "rpk_load_package";

    public static final String TAG = "NotificationService";

    @Override
    public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
        // A null intent ends at once with START_NOT_STICKY, so no notification is posted.
        if (pIntent == null) {
            return START_NOT_STICKY;
        }

        SafeIntent safeIntent = new SafeIntent(pIntent);
        String pkgName = safeIntent.getStringExtra(EXTRA_PKG_NAME);//来源包名
        String contentTitle = safeIntent.getStringExtra(EXTRA_CONTENT_TITLE);//通知标题
        String channelID = null;
        Context context = getApplicationContext();
        // Each package gets its own channel, so "com.example.app" yields channel
        // "com.example.app". Without a package, all starts share the fixed "QuickApp_Service"
        // channel.
        if (pkgName != null) {
            channelID = pkgName;
        } else {
            channelID = "QuickApp_Service";
        }
        // The channel is created before the notification is built because, from Android 8.0 on, a
        // notification posted to a missing channel is not shown. The channel's display name is the
        // title, or "QuickApp" when no title was passed.
        NotificationHelper.createChannel(context, channelID, contentTitle == null ? "QuickApp" : contentTitle, false);
        Intent launchIntent = new Intent();
        launchIntent.setAction(Intent.ACTION_MAIN);
        IntentUtils.prepareMainIntent(context, launchIntent);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK makes the
        // launch replace any existing task of that activity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(EXTRA_RPK_LOAD_PACKAGE, pkgName);
        // A missing reqID gives 0, so such starts share notification id 0 and request code 0. With
        // FLAG_UPDATE_CURRENT, a later start then overwrites the extras of the earlier pending
        // intent.
        int notificationId = safeIntent.getIntExtra(EXTRA_REQ_ID, 0);
        PendingIntent pendingIntent =
            IntentUtils.getActivity(
                context,
                notificationId,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT,
                PendingIntent.FLAG_MUTABLE);
        String title = safeIntent.getStringExtra(EXTRA_CONTENT_TITLE);
        String text = safeIntent.getStringExtra(EXTRA_CONTENT_TEXT);
        BaseFastAppNotificationBuilder builder =
            new BaseFastAppNotificationBuilder(context)
                .setChannelId(channelID)
                .setTitle(title)
                .setText(text)
                .setContentIntent(pendingIntent);
        // FOREGROUND_SERVICE_IMMEDIATE asks the system to show the notification right away,
        // instead of deferring it as S and later may do for foreground services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }
        if (EmuiVersionUtil.getInstance().isEmui12OrAbove()
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            InstalledAppItem fastAppInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
            if (fastAppInfo != null) {
                builder.setLargeIcon(BitmapUtil2.decodeBase64(fastAppInfo.getIconString()));
            }
        }
        // Puts the service in the foreground with this notification. A later start with the same
        // id replaces the shown notification.
        startForeground(notificationId, builder.build2());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent pIntent) {
        return null;
    }
}
