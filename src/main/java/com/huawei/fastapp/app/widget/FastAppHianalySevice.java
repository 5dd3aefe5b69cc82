/*
 * Foreground-service path for widget analytics on releases before Android 12. Each start command
 * promotes the service to the foreground, runs FastAppHianalyHelper synchronously on the intent
 * and then stops the service. The service offers no binding.
 */
package com.huawei.fastapp.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hms.ui.SafeIntent;

public class FastAppHianalySevice extends Service {
    public static final String TAG = "FastAppHianalySevice";

    public static final String SP_KEY_WIDGET_IDS = "SP_WIDGETIDS";

    /**
     * On Android 8 and later, a service started with startForegroundService must call
     * startForeground promptly. This creates a minimal-importance channel without vibration and
     * posts notification 768 on it. Below Android 8 it does nothing.
     */
    public final void createForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("QuickApp_Service",
                "QuickApp", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            Object service = getSystemService(Context.NOTIFICATION_SERVICE);
            if (service instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) service;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            final Notification notification = new Notification.Builder(getApplicationContext(), "QuickApp_Service")
                .setAutoCancel(true)
                .build();
            startForeground(768, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        new StringBuilder().append("onBind():").append(this);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new StringBuilder().append("onCreate():").append(this);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification together with the foreground state; this is only needed
            // where createForegroundNotification could have started it.
            this.stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground promotion comes first so it happens before the synchronous reporting work.
        // stopSelf then ends the service once this single intent has been handled.
        createForegroundNotification();
        SafeIntent safeIntent = new SafeIntent(intent);
        // 后台进行数据和埋点上报处理
        FastAppHianalyHelper fastAppHianalyHelper = new FastAppHianalyHelper(this);
        fastAppHianalyHelper.handleIntent(safeIntent);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
