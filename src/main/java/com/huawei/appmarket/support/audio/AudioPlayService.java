package com.huawei.appmarket.support.audio;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.appmarket.support.audio.notification.AudioNotificationHelper;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.secure.android.common.activity.SafeService;

/**
 * 音频播放Service
 */
public class AudioPlayService extends SafeService {
    private static final String TAG = "AudioPlayService";
    /**
     * The same binder instance is returned to every client.
     */
    private final IBinder binder = new LocalBinder();
    private AudioPlayer player;

    /**
     * Called when a client binds to the service.
     *
     * @param intent 标识当前绑定的service意图
     * @return 返回绑定到的service
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (FastAppLogger.isDebugEnabled()) {
            FastAppLogger.debug(TAG, "onBind");
        }
        return binder;
    }

    /**
     * Called when the service is created for the first time.
     */
    @Override
    public void onCreate() {
        if (FastAppLogger.isDebugEnabled()) {
            FastAppLogger.debug(TAG, "onCreate");
        }

        super.onCreate();
        // The player exists only between onCreate and onDestroy. Outside that window,
        // LocalBinder.getPlayer returns null.
        player = new AudioPlayer();
    }

    /**
     * Called to indicate that the service is no longer being used by the system.
     */
    @Override
    public void onDestroy() {
        if (FastAppLogger.isDebugEnabled()) {
            FastAppLogger.debug(TAG, "onDestroy");
        }

        // 移除前台通知并释放播放器
        stopForeground(true);
        if (player != null) {
            player.release();
            player = null;
        }

        super.onDestroy();
    }

    /**
     * Called by the system every time a client explicitly starts the Service.
     *
     * @param intent  标识启动的service意图
     * @param flags   标识启动命令的附加数据
     * @param startId 标识启动命令的标签的整数
     * @return 启动命令完成后如何继续
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (FastAppLogger.isDebugEnabled()) {
            FastAppLogger.debug(TAG, "onStartCommand");
        }

        AudioBean audioBean = AudioPlayManager.getInstance().getCurrentAudioBean();
        Notification notification = AudioNotificationHelper.getInstance().createNotification(audioBean);
        if (notification != null) {
            // Id 1 is used on every start command, so each call replaces the same notification.
            startForeground(1, notification);
        } else {
            // With no notification to show, the service stops instead of running without a
            // foreground notice.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 本地Binder，用于获取播放器
     */
    public class LocalBinder extends Binder {
        /**
         * 返回对应的player实例
         *
         * @return 返回AudioPlayer
         */
        public AudioPlayer getPlayer() {
            return AudioPlayService.this.player;
        }
    }
}
