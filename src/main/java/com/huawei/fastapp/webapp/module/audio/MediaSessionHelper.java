/*
 * Publishes an audio player's state to an Android media session and routes the session's transport
 * commands back to that player. The session exists only on Lollipop or later; otherwise it stays
 * null and each update method skips its session call.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Helper class for {@link MediaSessionCompat} in {@link AudioModule}.
 */

class MediaSessionHelper {
    private static final String TAG = "AudioModule";
    /**
     * Bit mask of transport actions attached to every playback state this class publishes.
     */
    private static final long SUPPORTED_ACTIONS =
            PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP |
                    PlaybackStateCompat.ACTION_PLAY_PAUSE;

    private AudioPlayerControl player;
    private Context context;
    private MediaSessionCompat session;

    MediaSessionHelper(Context context, AudioPlayerControl player) {
        this.player = player;
        this.context = context;
        initSession();
    }

    private void initSession() {

        // Below Lollipop no session is created, so the null checks elsewhere turn each update into
        // a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            session = new MediaSessionCompat(context, TAG);
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // sessionCallback is a field initializer, so it is already assigned when the
            // constructor body reaches this call.
            session.setCallback(sessionCallback);
            session.setActive(true);
        }
    }

    void updatePlaybackState() {
        // Preparing counts as playing, so a track still loading shows STATE_PLAYING; any other
        // player state, including stopped, reports STATE_PAUSED.
        int state = player.isStarted() || player.isPreparing() ?
                PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        if (session != null) {
            session.setPlaybackState(
                    new PlaybackStateCompat.Builder().setActions(SUPPORTED_ACTIONS).setState(state,
                            player.getCurrentPosition(), 1.0f).build());
        }
    }

    void updatePlaybackStateIfPlaying() {
        // Acts only while the player is started, and then reports STATE_PLAYING at the current
        // position.
        if (player.isStarted() && session != null) {
            session.setPlaybackState(
                    new PlaybackStateCompat.Builder().setActions(SUPPORTED_ACTIONS).setState(
                            PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1.0f)
                            .build());
        }
    }

    void setMetadata(String title, int duration) {
        // The int duration is widened to long; the builder is filled even when no session exists,
        // and build() runs only when one does.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder().putString(
                MediaMetadataCompat.METADATA_KEY_TITLE, title).putLong(
                MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (session != null) {
            session.setMetadata(builder.build());
        }
    }

    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Both onPlay and onPause toggle through playOrPause instead of forcing a state, so
            // each assumes the player is in the opposite state.
            player.playOrPause();

        }

        @Override
        public void onPause() {
            player.playOrPause();

        }

        @Override
        public void onStop() {
            player.stop();

        }


        @Override
        public void onSeekTo(long pos) {
            // The seek position is narrowed from long to int before it reaches the player.
            player.seekTo((int) pos);

        }

    };
}
