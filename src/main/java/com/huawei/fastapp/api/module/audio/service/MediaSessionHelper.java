/*
 * Connects a PlayService to a media session so that notification and hardware media controls drive
 * playback and show its state. The session exists only on Lollipop and later. On older systems
 * mediaSession stays null and the update methods build data but publish nothing. Callbacks route
 * play and pause to the service's toggle, stop to stop and seek to seekTo. The update methods read
 * service state at call time, so callers must invoke them after each change.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * <p>设置通知栏上的controller信息
 */
public class MediaSessionHelper {
    private static final String TAG = "AudioModule";
    /**
     * Bitmask of transport actions sent with every state update; controllers offer only these.
     */
    private static final long PLAYBACK_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO;
    private PlayService playService;
    private MediaSessionCompat mediaSession;

    /**
     * MediaSessionCompat 回调
     */
    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Play and pause both go to the same toggle, so the outcome depends on the service's
            // current state.
            MediaSessionHelper.this.playService.playOrPause();
        }

        @Override
        public void onPause() {
            MediaSessionHelper.this.playService.playOrPause();
        }

        @Override
        public void onStop() {
            MediaSessionHelper.this.playService.stop();
        }

        @Override
        public void onSeekTo(long pos) {
            // The session position is a long; it is narrowed to the int milliseconds seekTo takes.
            MediaSessionHelper.this.playService.seekTo((int) pos);
        }
    };

    public MediaSessionHelper(PlayService playService) {
        this.playService = playService;
        this.initSession();
    }

    private void initSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The service serves as the Context, and TAG is the session's debug tag.
            mediaSession = new MediaSessionCompat(this.playService, TAG);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            mediaSession.setCallback(this.sessionCallback);
            // The session must be active to receive media button and transport events.
            mediaSession.setActive(true);
        }
    }

    /**
     * 通知栏中播放暂停按钮需要跟着变化
     */
    public void updatePlaybackState() {
        // Preparing is reported as playing, so the control shows pause while the source loads.
        int state = this.playService.isPlaying() || this.playService.isPreparing2() ? PlaybackStateCompat.STATE_PLAYING
                : PlaybackStateCompat.STATE_PAUSED;
        if (this.mediaSession != null) {
            // Position comes from the service at call time, with normal speed 1.0.
            this.mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PLAYBACK_ACTIONS)
                    .setState(state, playService.getCurrentPosition(), 1.0F).build());
        }
    }

    /**
     * 不然状态栏一直显示播放成功
     */
    public void updatePlayingState() {
        // Publishes STOPPED only when the service is paused; in any other state nothing is sent.
        if (this.playService.isPaused()) {
            if (this.mediaSession != null) {
                this.mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PLAYBACK_ACTIONS)
                        .setState(PlaybackStateCompat.STATE_STOPPED, playService.getCurrentPosition(), 1.0F).build());
            }
        }
    }

    /**
     * 设置控制的Metadata
     */
    public void updateMetadata(String title, int duration) {
        // The int duration in milliseconds is widened to the long the metadata key expects.
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, (long) duration);

        if (this.mediaSession != null) {
            this.mediaSession.setMetadata(metadataBuilder.build());
        }
    }
}
