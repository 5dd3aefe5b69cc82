/*
 * Runs an Android foreground service whose only job is to keep a silent, minimum-importance
 * notification showing. Callers use the companion's start and stop. start checks the device SDK,
 * the target SDK and the declared permissions before asking the system to start the service, and
 * stop asks the system to stop it. onCreate and each onStartCommand build the notification from
 * the optional foreground service config in FinAppClient and promote the service under one fixed
 * notification ID. onDestroy removes that notification, and binding is refused.
 */
package com.syvonix.lib.applet.modules.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.ext.isPermissionDeclared
import com.syvonix.lib.applet.modules.ext.toNonNullString
import com.syvonix.lib.applet.modules.ext.toSafeString
import com.syvonix.lib.applet.modules.log.FLog

class ForegroundService : Service() {
    // 启动/关闭服务
    companion object {
        private const val TAG = "ForegroundService"
        // 前台通知ID
        private const val NOTIFICATION_ID = 12

        /**
         * A missing required permission only logs an error and skips the start. Exceptions from
         * the start calls are printed and swallowed, so callers never see a failure.
         */
        fun start(context: Context) {
            val appInfo: ApplicationInfo = context.applicationInfo
            // Each permission below is required only when both the device SDK and this target SDK
            // are at or above the level in question.
            val targetSdk: Int = appInfo.targetSdkVersion

            // Labelled lambda, so return@startAction leaves only this block and not start itself.
            val startAction = startAction@{
                val intent = Intent(context, ForegroundService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // On API 28+, an app targeting 28+ must declare FOREGROUND_SERVICE before
                        // it can run a foreground service.
                        if (targetSdk >= Build.VERSION_CODES.P
                            && !context.isPermissionDeclared(Manifest.permission.FOREGROUND_SERVICE)) {
                            FLog.e(TAG, "ForegroundService need uses-permission:${Manifest.permission.FOREGROUND_SERVICE}")
                            return@startAction
                        }

                        // On API 34+ with target 34+, the data sync type passed to startForeground
                        // below also needs its own declared permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                            && targetSdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                            && !context.isPermissionDeclared("android.permission.FOREGROUND_SERVICE_DATA_SYNC")
                        ) {
                            FLog.e(TAG, "ForegroundService need uses-permission:android.permission.FOREGROUND_SERVICE_DATA_SYNC")
                            return@startAction
                        }

                        try {
                            // After startForegroundService the service must call startForeground
                            // promptly, which onCreate does.
                            context.startForegroundService(intent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            context.startForegroundService(intent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        // Before API 26 there is no foreground start call, so a plain start is
                        // used and startForeground later promotes the service.
                        context.startService(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            if (targetSdk >= Build.VERSION_CODES.TIRAMISU
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startAction()
            } else {
                startAction()
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, ForegroundService::class.java)
            try {
                context.stopService(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returning null means no client can bind; the service is driven only by start and stop.
     */
    override fun onBind(intent: Intent): IBinder? {
        FLog.d(TAG, "onBind intent:$intent")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        FLog.d(TAG, "onCreate")
        startForegroundNotification()
    }

    override fun onDestroy() {
        FLog.d(TAG, "onDestroy")
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FLog.d(TAG, "onStartCommand")
        // Repeated start requests call startForeground again with the same ID, which replaces the
        // notification rather than adding one.
        startForegroundNotification()
        // If the system kills the process, the service is not recreated until start is called
        // again.
        return START_NOT_STICKY
    }

    // 创建前台服务Notification
    private fun buildNotification(): Notification {
        // The config may be null, and every notification field then falls back to a built-in
        // default.
        val foregroundServiceConfig: FinAppConfig.ForegroundServiceConfig? =
            FinAppClient.finAppConfig?.foregroundServiceConfig

        //设置通知渠道，仅对Android 8.0及以上生效
        val channelId: String =
            foregroundServiceConfig?.notificationChannelId ?: "notification_channel_id_01"
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName =
                foregroundServiceConfig?.notificationChannelName ?: "Foreground Service Notification"
            val notificationChannel =
                NotificationChannel(channelId, notificationChannelName, NotificationManager.IMPORTANCE_MIN)
            notificationChannel.description =
                foregroundServiceConfig?.notificationChannelDesc ?: "Channel description"
            notificationChannel.setSound(null, null)
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            builder = Notification.Builder(this, channelId)
        } else {
            // Pre-O builders have no channel, so priority and sound are set on the builder itself.
            builder = Notification.Builder(this)

            // 设置通知的优先级
            builder.setPriority(Notification.PRIORITY_MIN)
            // 设置声音
            builder.setSound(null)
        }
        // The title falls back to the init hint string. The icon falls back from the configured
        // icon to the app icon and then to the system default app icon, with 0 treated as unset at
        // each step.
        val title: String =
            foregroundServiceConfig?.notificationTitle ?: getString(R.string.fin_applet_init_hint).toSafeString()
        // 设置通知的图标
        builder.setSmallIcon(foregroundServiceConfig?.notificationIcon?.takeIf { it != 0 }
            ?: applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon)
        // 设置通知的title
        builder.setContentTitle(title)
        // 设置通知的内容
        builder.setContentText(foregroundServiceConfig?.notificationContent.toNonNullString())
        return builder.build()
    }

    // 开启前台服务
    private fun startForegroundNotification() {
        val notification = buildNotification()
        // From API 29 the service declares the data sync type; older versions use the overload
        // without a type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }
}
