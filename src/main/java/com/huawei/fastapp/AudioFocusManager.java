/*
 * Reacts to system audio focus changes for a MediaPlayerHelper. It stops playback on loss, halves
 * the stream volume on a duckable loss and restores it on gain, and resumes playback on gain only
 * when a transient loss interrupted it. requestFocus registers this object with AudioManager for
 * streamType, and abandonFocus unregisters it. savedVolume and resumeOnGain carry state from a
 * loss event to the next gain, while focused tracks the last gain or loss and can also be set from
 * outside.
 */
package com.huawei.fastapp;

import android.media.AudioManager;
import android.util.Log;

import com.huawei.fastapp.webapp.module.audio.MediaPlayerHelper;

/**
 * Audio Focus Manager
 *
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "AudioFocusManager";

    public MediaPlayerHelper player;
    public AudioManager audioManager;
    public boolean focused = true;
    public int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Zero means no ducked volume is remembered; only a duckable loss sets it, and a gain or
     * permanent loss clears it.
     */
    public int savedVolume;
    public boolean resumeOnGain;
    public HostComponent hostInstance;

    /**
     * constructor
     *
     * @param mediaPlayer the media player
     * @param audioMgr the audio manager
     */
    public AudioFocusManager(MediaPlayerHelper mediaPlayer, AudioManager audioMgr) {
        player = mediaPlayer;
        audioManager = audioMgr;
        hostInstance = HostComponent.getInstance();
    }

    /**
     * abandonFocus
     */
    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Stops the player whether it is still preparing or already playing; when it is neither, no
     * call is made.
     */
    public final void pausePlayback() {
        if (player.isPreparing()) {
            player.stop();
        } else {
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Request audio focus
     *
     * @return boolean
     */
    public boolean requestFocus() {
        int result = audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN);
        // Only AUDIOFOCUS_REQUEST_GRANTED counts as success; any other result returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setFocused(boolean requstFocused) {
        this.focused = requstFocused;
    }

    public final boolean isPlaybackActive() {
        return (player.isPreparing() || player.isPlaying());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focused = true;
                // Resumes only when nothing is already playing or preparing and the last transient
                // loss stopped active playback. The host is notified before togglePlayPause.
                if (!isPlaybackActive() && resumeOnGain) {
                    if (hostInstance != null) {
                        hostInstance.notifyPageHide();
                    }
                    player.togglePlayPause();
                }
                int currentVolume = audioManager.getStreamVolume(streamType);
                // Restores the volume only if it still equals half the saved value under integer
                // division. For example, a saved 7 ducked to 3 is restored to 7 only while it is
                // still 3, so a volume changed since ducking is left as is.
                if (savedVolume > 0 && currentVolume == (savedVolume / 2)) {
                    audioManager.setStreamVolume(streamType, savedVolume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                resumeOnGain = false;
                savedVolume = 0;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                focused = false;
                if (isPlaybackActive()) {
                    pausePlayback();
                }
                // No gain follows a permanent loss, so a ducked volume is restored here.
                if (savedVolume > 0 && audioManager.getStreamVolume(streamType) == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                savedVolume = 0;
                // Cleared so that a gain after this permanent loss does not resume playback.
                resumeOnGain = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focused = false;
                if (isPlaybackActive()) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    pausePlayback();
                    // Set only when playback was active, so a gain after a loss during silence
                    // does not start playback.
                    resumeOnGain = true;
                    if (hostInstance != null) {
                        hostInstance.notifyPageShow();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // A duckable loss does not change focused, and the volume is saved only when
                // playback is active and above zero, e.g. 5 is saved and lowered to 2.
                int volume = audioManager.getStreamVolume(streamType);
                if (isPlaybackActive() && volume > 0) {
                    savedVolume = volume;
                    int newVolume = volume / 2;
                    audioManager.setStreamVolume(streamType, newVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            default:
                break;
        }
    }
}
