/*
 * Connects a MediaSessionCompat to a MediaPlayerHelper, so system media buttons and transport
 * controls drive the helper, and publishes the helper's state and metadata back to the session.
 * The session is created and activated in the constructor; the helper calls updateMetadata,
 * updatePlaybackState and clearPlaybackState at start, pause and stop.
 */
package com.huawei.ascf.api.backgroundaudio;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * MediaSessionManager
 *
 * update media playing state
 */
class MediaSessionManager {
    private MediaPlayerHelper playerHelper;

    private Context context;

    private MediaSessionCompat session;

    /**
     * Each control is passed on to the helper; play and pause are checked against its state before
     * toggling.
     */
    private MediaSessionCompat.Callback sessionCallback =
        new MediaSessionCompat.Callback() {
            /**
             * @param position MediaPlayer Play Position
             */
            @Override
            public void onSeekTo(long position) {
                // The long position is narrowed to int and handed to seekTo unchanged.
                playerHelper.seekTo((int) position);
            }

            @Override
            public void onPause() {
                // Pause and play both go through togglePlayPause, guarded by the helper's current
                // state so each button only moves playback in its own direction. A pause while
                // preparing still cancels the load, as the session shows preparing as playing.
                if (playerHelper.isPlaying() || playerHelper.isPreparing()) {
                    playerHelper.togglePlayPause();
                }
            }

            @Override
            public void onStop() {
                // The helper's stop returns early when idle.
                playerHelper.stop();
            }

            @Override
            public void onPlay() {
                // The check keeps a play press from pausing or cancelling playback that is already
                // running or preparing.
                if (!playerHelper.isPlaying() && !playerHelper.isPreparing()) {
                    playerHelper.togglePlayPause();
                }
            }
        };

    MediaSessionManager(Context context, MediaPlayerHelper playerHelper) {
        this.playerHelper = playerHelper;
        this.context = context;
        initSession();
    }

    /**
     * Preparing is published as playing to match the session callbacks; every other state is
     * published as paused, at speed 1 and the helper's current position.
     */
    void updatePlaybackState() {
        int playbackState = PlaybackStateCompat.STATE_PAUSED;
        if (playerHelper.isPlaying() || playerHelper.isPreparing()) {
            playbackState = PlaybackStateCompat.STATE_PLAYING;
        }
        if (session != null) {
            session.setPlaybackState(
                new PlaybackStateCompat.Builder()
                    .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(playbackState, playerHelper.getCurrentPosition(), 1)
                    .build());
        }
    }

    void clearPlaybackState() {
        // Only a playing helper gets the stopped state; in other states the last published state
        // remains.
        if (playerHelper.isPlaying()) {
            if (session != null) {
                session.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                        .setActions(
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SEEK_TO)
                        .setState(
                            PlaybackStateCompat.STATE_STOPPED,
                            playerHelper.getCurrentPosition(),
                            1)
                        .build());
            }
        }
    }

    /**
     * The media-button and transport-control flags are needed for the callback to receive those
     * events, and the session must be active to receive them.
     */
    private void initSession() {
        session = new MediaSessionCompat(context, "AudioModule");
        session.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(sessionCallback);
        session.setActive(true);
    }

    /**
     * The caller passes the source URL as the title and the duration in milliseconds.
     */
    void updateMetadata(String title, int duration) {
        MediaMetadataCompat.Builder metaDataBuilder =
            new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (session != null) {
            session.setMetadata(metaDataBuilder.build());
        }
    }
}
