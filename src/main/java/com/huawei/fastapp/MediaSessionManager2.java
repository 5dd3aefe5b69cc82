/*
 * Reports a BasePlayService's playback in one of two ways, chosen by its isUseNotifaction flag.
 * When the flag is true, a MediaSessionCompat is created and receives metadata and playback state,
 * and its transport controls are routed back to the service. When the flag is false, the same
 * information goes out as ACTION_APP_LIFETIME broadcasts limited to receivers holding the
 * package-derived permission. updateMetadata and updatePlaybackState choose the path themselves.
 * sendLifetimeBroadcast also returns early in session mode, so progress and failure reports are
 * sent only in broadcast mode.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;

public class MediaSessionManager2 {
    public static final String SESSION_TAG = "MediaSessionManager";
    public BasePlayService playService;
    public MediaSessionCompat mediaSession;

    /**
     * Bitwise OR of the transport actions advertised in each PlaybackStateCompat built by
     * updatePlaybackState.
     */
    public static final long PLAYBACK_ACTIONS =
            PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SEEK_TO |
                    PlaybackStateCompat.ACTION_STOP;

    // 以下是常量定义
    public static final String ACTION_APP_LIFETIME =
            "com.huawei.fastapp.intent.APP_LIFETIME";

    /**
     * Appended to the context's package name to form the receiver permission, e.g. package a.b
     * gives a.b.permissions.COMMON_REC_BROADCAST.
     */
    public static final String PERMISSION_SUFFIX =
            ".permissions.COMMON_REC_BROADCAST";

    public static final int MAX_CODE = 10;
    /**
     * Sent under updateType: STATE_TYPE_UPDATE by lifetime and state broadcasts,
     * STATE_TYPE_PLAYING by metadata broadcasts. MAX_CODE goes under appLifetime in both.
     */
    public static final int STATE_TYPE_UPDATE = 1;
    public static final int STATE_TYPE_PLAYING = 2;


    // Intent Extra键名常量
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_PROCESS = "process";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_POSITION = "pos";
    public static final String EXTRA_ERROR_MSG = "errorMsg";
    public static final String EXTRA_UPDATE_TYPE = "updateType";
    public static final String EXTRA_APP_LIFETIME = "appLifetime";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ARTIST = "artist";
    public static final String EXTRA_COVER = "cover";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_APP_ICON = "appIcon";



    /**
     * playService must be assigned before setupMediaSession, which reads its flag and uses it as
     * the session's Context.
     */
    public MediaSessionManager2(BasePlayService service) {
        this.playService = service;
        setupMediaSession();
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * setupMediaSession attaches it.
     */
    public MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            // playPause is called only when the service is neither playing nor preparing, while
            // onPause calls it only when it is one of the two.
            if (!playService.isPlaying() && !playService.isPreparing()) {
                playService.playPause();
            }
        }

        @Override
        public void onPause() {
            if (playService.isPlaying() || playService.isPreparing()) {
                playService.playPause();
            }
        }

        @Override
        public void onStop() {
            playService.stop();
        }

        @Override
        public void onSeekTo(long pos) {
            // The long position is narrowed to int for seekTo; values above Integer.MAX_VALUE do
            // not survive the cast.
            playService.seekTo((int) pos);
        }
    };

    /**
     * 发送应用声明周期信息
     * @param state
     */
    public final void sendLifetimeBroadcast(int state, int pos, String errorMsg){
        // In session mode no broadcast is sent; the session carries state instead.
        if (playService.isUseNotifaction()){
            return;
        }
        Context context = ApplicationWrapper.d().b();

        Intent intent = new Intent(ACTION_APP_LIFETIME);
        ResourceInfo2 resourceInfo2 = AudioModuleConfig.getInstance().getAudioInfo();
        // Without audio info the packageName extra is omitted rather than sent as null.
        if (resourceInfo2 != null) {
            intent.putExtra(EXTRA_PACKAGE_NAME, resourceInfo2.getName());
        }
        // 动态获取当前进程名
        String currentProcess = PackageNameUtil.getCurrentProcessName(context);
        intent.putExtra(EXTRA_PROCESS, currentProcess);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_POSITION, pos);
        intent.putExtra(EXTRA_ERROR_MSG, errorMsg);
        intent.putExtra(EXTRA_UPDATE_TYPE, STATE_TYPE_UPDATE);
        intent.putExtra(EXTRA_APP_LIFETIME, MAX_CODE);
        context.sendBroadcast(intent,context.getPackageName() + PERMISSION_SUFFIX);
    }

    /**
     * 发送Metadata更新信息
     */
    public final void sendMetadataBroadcast(String title, String artist, String cover, int duration) {
        Context context = ApplicationWrapper.d().b();
        Intent intent = new Intent(ACTION_APP_LIFETIME);

        ResourceInfo2 resourceInfo2 = AudioModuleConfig.getInstance().getAudioInfo();
        if (resourceInfo2 != null) {
            intent.putExtra(EXTRA_PACKAGE_NAME, resourceInfo2.getName());
        }
        intent.putExtra(EXTRA_PROCESS, PackageNameUtil.getCurrentProcessName(context));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ARTIST, artist);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_DURATION, duration);

        FastAppInfo3 fastAppInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (fastAppInfo != null) {
            // The icon extra is the app path and icon url concatenated as strings, omitted when
            // there is no current app info.
            intent.putExtra(EXTRA_APP_ICON, fastAppInfo.getAppPath() + fastAppInfo.getIconUrl());
        }

        intent.putExtra(EXTRA_UPDATE_TYPE, STATE_TYPE_PLAYING);
        intent.putExtra(EXTRA_APP_LIFETIME, MAX_CODE);

        context.sendBroadcast(intent,context.getPackageName() + PERMISSION_SUFFIX);
    }

    public final void sendStateBroadcast(int state, int pos) {
        // State broadcasts always carry an empty error message.
        sendLifetimeBroadcast(state, pos, "");
    }

    public final void setupMediaSession() {
        // In broadcast mode mediaSession stays null, which is why updateMetadata and
        // updatePlaybackState check it before use.
        if (playService.isUseNotifaction()) {
            mediaSession = new MediaSessionCompat(playService, SESSION_TAG);
            mediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(sessionCallback);
            mediaSession.setActive(true);
        }
    }

    public void updateMetadata(String title, String artist, String cover, int duration) {
        if (playService.isUseNotifaction()) {
            // Only title, artist and duration go into session metadata; cover is used only in the
            // broadcast path.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            if (mediaSession != null) {
                mediaSession.setMetadata(builder.build());
            }
        } else {
            sendMetadataBroadcast(title, artist, cover, duration);
        }
    }

    public void onPlayFailed() {
        // Goes through sendLifetimeBroadcast, so a failure is reported only in broadcast mode,
        // with position 0.
        sendLifetimeBroadcast(7, 0, "PLAY_FAILED");

    }

    public void onPlayStateChanged() {
        // Preparing is reported as STATE_PLAYING, so the UI does not show paused while a track
        // loads.
        int state = (playService.isPlaying() || playService.isPreparing())
                ? PlaybackStateCompat.STATE_PLAYING
                : PlaybackStateCompat.STATE_PAUSED;
        updatePlaybackState(state, playService.getCurrentPosition());
    }

    public void onProgressChanged(int position, int state) {
        // Always takes the broadcast path, so in session mode progress changes produce nothing.
        sendStateBroadcast(state, position);
    }

    public final void updatePlaybackState(int state, int position) {
        if (playService.isUseNotifaction()) {
            if (mediaSession != null) {
                PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                        .setActions(PLAYBACK_ACTIONS)
                        .setState(state, position, 1.0f)
                        .build();

                mediaSession.setPlaybackState(playbackState);
            }
        } else {
            sendStateBroadcast(state, position);
        }
    }

    public void onPlaying() {
        // Nothing is reported while the service is not playing.
        if (playService.isPlaying()) {
            // 报告状态1及当前进度
            updatePlaybackState(1, playService.getCurrentPosition());
        }
    }

}
