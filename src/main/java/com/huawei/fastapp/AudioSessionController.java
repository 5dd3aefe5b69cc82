/*
 * Connects a MediaPlayerHelper to an Android MediaSessionCompat so that system media controls and
 * media buttons can drive playback. The constructor stores the context and player, then
 * initSession creates, configures and activates the session with sessionCallback. That callback
 * forwards pause, play, seek and stop commands to the player. In the other direction,
 * updateMetadata publishes title and duration, and updatePlaybackState and refreshPlayingState
 * publish the player's state and position with the same action set.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.huawei.fastapp.webapp.module.audio.MediaPlayerHelper;

public class AudioSessionController {
    public static final String SESSION_TAG = "AudioModule";
    /**
     * Actions advertised to controllers; both state publishers pass this same mask, so the
     * advertised set does not change with the player state.
     */
    public static final long SUPPORTED_ACTIONS = PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_SEEK_TO |
            PlaybackStateCompat.ACTION_STOP |
            PlaybackStateCompat.ACTION_PLAY_PAUSE;

    public Context context;
    public MediaPlayerHelper player;
    public MediaSessionCompat mediaSession;

    /**
     * Installed by initSession; each handler dereferences player, which the constructor assigns
     * before initSession runs.
     */
    public MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            // Pause and play both call togglePlayPause, but only when the player is not already
            // in the requested state. Preparing counts as playing, as in updatePlaybackState.
            if (player.isPlaying() || player.isPreparing()) {
                player.togglePlayPause();
            }
        }

        @Override
        public void onPlay() {
            if (!player.isPlaying() && !player.isPreparing()) {
                player.togglePlayPause();
            }
        }

        @Override
        public void onSeekTo(long position) {
            // The player takes an int, so the position is narrowed and is kept only while it fits
            // within Integer.MAX_VALUE.
            player.seekTo((int) position);
        }

        @Override
        public void onStop() {
            player.stop();
        }
    };

    public AudioSessionController(Context context, MediaPlayerHelper player) {
        this.player = player;
        this.context = context;
        // Runs last, after player and context are set; sessionCallback, a field initializer, is
        // already built by then.
        initSession();
    }

    public final void initSession() {
        mediaSession = new MediaSessionCompat(context, SESSION_TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);

        // The callback is installed before setActive(true), so commands received once the session
        // is active find a handler.
        mediaSession.setCallback(sessionCallback);
        mediaSession.setActive(true);
    }

    public void updateMetadata(String title, int duration) {
        MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

        if (mediaSession != null) {
            mediaSession.setMetadata(metaData.build());
        }
    }

    public void updatePlaybackState() {
        int state;
        // Preparing is published as playing; every other player state, stopped included, is
        // published as paused, always at speed 1.0.
        if (player.isPlaying() || player.isPreparing()) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }

        if (mediaSession != null) {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(SUPPORTED_ACTIONS)
                    .setState(state, player.getCurrentPosition(), 1.0f)
                    .build());
        }
    }

    public void refreshPlayingState() {
        // Publishes only while the player is actually playing, not while preparing; otherwise the
        // session keeps whatever state was last set.
        if (player.isPlaying() && mediaSession != null) {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(SUPPORTED_ACTIONS)
                    .setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1.0f)
                    .build());
        }
    }
}
