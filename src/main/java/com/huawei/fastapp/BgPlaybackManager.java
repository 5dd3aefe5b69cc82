package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a page's video over to the background player (BgPlayService of this process) when its activity leaves:
 * the source, title, poster and position (seconds) go to the service, which plays on when the page was playing
 * (state 3) and reports the position back to the attached component.
 */
public class BgPlaybackManager {
    private static final String TAG = "BgPlaybackManager";

    private static final int STATE_PLAYING = 3;

    /**
     * The background video service (BgPlayService), one class per launcher process, as the service names them.
     */
    private static final String SERVICE_CLASS = "com.huawei.fastapp.api.module.video.service.BgPlayService";

    private static final Map<String, String> PROCESS_SERVICES = new HashMap<>();

    static {
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_0, SERVICE_CLASS + "0");
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_1, SERVICE_CLASS + "1");
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_2, SERVICE_CLASS + "2");
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_3, SERVICE_CLASS + "3");
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_4, SERVICE_CLASS + "4");
        PROCESS_SERVICES.put(PackageNameUtil.LAUNCHER_PACKAGE_5, SERVICE_CLASS + "5");
    }

    private final FastSDKInstance instance;

    private ActivityLifecycleListener2 listener;

    private int position;

    private String title;

    private String poster;

    private boolean showNotification;

    private String uri;

    private String mediaType;

    private int playbackState;

    private PlayerController player;

    private ServiceConnection connection;

    public BgPlaybackManager(FastSDKInstance instance) {
        this.instance = instance;
    }

    public void attach(ActivityLifecycleListener2 listener) {
        this.listener = listener;
    }

    /**
     * @param position the position to go on from, in seconds
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * Whether the service shows its playback notification.
     */
    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The stream the service plays on ("music").
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    /**
     * Starts and binds the service; once bound it gets the source and, when the page was playing, plays on.
     */
    public void start() {
        if (instance == null || instance.getContext() == null || connection != null) {
            return;
        }
        final Context context = instance.getContext().getApplicationContext();
        String serviceClass = PROCESS_SERVICES.get(PackageNameUtil.getCurrentProcessName(context));
        Intent intent = new Intent();
        intent.setClassName(context, serviceClass == null ? SERVICE_CLASS : serviceClass);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof PlayerController) {
                    player = (PlayerController) service;
                    handOver();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                player = null;
            }
        };
        try {
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "background player not started");
            connection = null;
        }
    }

    private void handOver() {
        player.setListener(new PositionListener());
        player.setDataSource(uri, null);
        player.setSource(mediaType);
        player.setTitle(title);
        player.setCoverUrl(poster);
        player.setNotificationVisible(showNotification);
        player.seekTo3(position);
        if (playbackState == STATE_PLAYING) {
            player.start();
        }
    }

    /**
     * Stops the background player and lets the service go.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player = null;
        }
        if (connection != null && instance != null && instance.getContext() != null) {
            try {
                instance.getContext().getApplicationContext().unbindService(connection);
            } catch (IllegalArgumentException e) {
                FastLogUtils.wF(TAG, "background player was not bound");
            }
        }
        connection = null;
        listener = null;
    }

    /**
     * Only the position matters to the page; the service shows everything else in its notification.
     */
    private final class PositionListener implements PlayerListener {
        @Override
        public void onLoadedData() {
        }

        @Override
        public void onDurationChange(int duration) {
        }

        @Override
        public void onTimeUpdate(int currentTime) {
            if (listener != null) {
                listener.onTimeUpdate(currentTime);
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onPause(int position) {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onStop(int position) {
        }

        @Override
        public void onError(int what, int extra) {
        }

        @Override
        public void onError(String errorInfo) {
        }

        @Override
        public void onRegOrUnregBackgroundRun(boolean regOrUnreg) {
        }
    }
}
