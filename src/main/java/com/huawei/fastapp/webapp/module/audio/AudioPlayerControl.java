package com.huawei.fastapp.webapp.module.audio;

/**
 * The playback controls that the media session, the audio focus handler and the noisy-audio
 * receiver drive.
 */
public interface AudioPlayerControl {
    boolean isStarted();

    boolean isPreparing();

    boolean isPlaying();

    int getCurrentPosition();

    void playOrPause();

    void resume();

    void stop();

    void seekTo(int position);

    /**
     * Handles a notification action such as "fastapp.module.audio.ACTION_MEDIA_PAUSE".
     */
    void handleNotificationAction(String action);
}
