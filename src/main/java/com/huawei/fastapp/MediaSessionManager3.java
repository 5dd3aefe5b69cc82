/*
 * Connects a background player service to a MediaSessionCompat. The constructor creates and
 * activates the session, and transport controls from the session become calls on the service. The
 * update methods publish the title, duration and playback state back to the session.
 */
package com.huawei.fastapp;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.huawei.fastapp.api.module.video.service.BgPlayService;

public class MediaSessionManager3 {
    public static final String TAG = "MediaSessionManager";
    /**
     * Bitmask of the controls advertised with every published playback state: the four overridden
     * callbacks plus combined play/pause.
     */
    public static final long ACTIONS_SUPPORTED = PlaybackStateCompat.ACTION_PLAY_PAUSE |
        PlaybackStateCompat.ACTION_STOP |
        PlaybackStateCompat.ACTION_SEEK_TO |
        PlaybackStateCompat.ACTION_PLAY |
        PlaybackStateCompat.ACTION_PAUSE;

    public MediaSessionCompat mediaSession;
    public BgPlayService bgPlayService;

    public MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Play and pause both call playPause(), but only when the service is not already in
            // the requested state; preparing counts as playing.
            if (!bgPlayService.isPlaying() && !bgPlayService.isPreparing()) {
                bgPlayService.playPause();
            }
        }

        @Override
        public void onPause() {
            if (bgPlayService.isPlaying() || bgPlayService.isPreparing()) {
                bgPlayService.playPause();
            }
        }

        @Override
        public void onStop() {
            // Stops unconditionally, unlike play and pause, which check the current state first.
            bgPlayService.stop();
        }

        @Override
        public void onSeekTo(long position) {
            // The (int) cast keeps only the low 32 bits, so a position above Integer.MAX_VALUE
            // wraps.
            bgPlayService.seekTo((int) position);
        }
    };

    public MediaSessionManager3(BgPlayService bgPlayService) {
        this.bgPlayService = bgPlayService;
        initMediaSession();
    }

    public final void initMediaSession() {
        // The service is passed as the session's Context.
        mediaSession = new MediaSessionCompat(bgPlayService, TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);
    }

    public void updateMetadata(String appName, int duration) {
        // The int duration is widened to long for the metadata key.
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, appName)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    public void updatePlaybackState() {
        // Preparing is reported as playing, matching how onPlay and onPause treat it.
        int state = bgPlayService.isPlaying() || bgPlayService.isPreparing()
            ? PlaybackStateCompat.STATE_PLAYING
            : PlaybackStateCompat.STATE_PAUSED;
        if (mediaSession != null) {
            // The position is read from the service at the moment of the call, and the speed is
            // fixed at 1.0.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS_SUPPORTED)
                .setState(state, bgPlayService.getCurrentPosition(), 1.0f)
                .build());
        }
    }

    public void updateStoppedState() {
        // The stopped state is published only while the service still reports playing; otherwise
        // the call changes nothing.
        if (bgPlayService.isPlaying()) {
            if (mediaSession != null) {
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(ACTIONS_SUPPORTED)
                    .setState(PlaybackStateCompat.STATE_STOPPED,
                        bgPlayService.getCurrentPosition(), 1.0f)
                    .build());
            }
        }
    }
}
