package com.huawei.fastapp;

import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.video.service.BgPlayService;

/**
 * Audio focus of the background video player (BgPlayService), as AudioFocusManager2 does it for the audio
 * service: a loss pauses (a transient loss resumes on the next gain), ducking halves the volume until the gain.
 * Focus changes act only while the player is active (set by the service when the user plays and when it releases).
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final BgPlayService playService;

    private final AudioManager audioManager;

    private boolean focus;

    private boolean active;

    private boolean resumeOnGain;

    private int savedVolume;

    public AudioFocusHelper(@NonNull BgPlayService service, AudioManager audioManager) {
        this.playService = service;
        this.audioManager = audioManager;
    }

    public boolean hasFocus() {
        return focus;
    }

    /**
     * Asks for the music stream's focus; true when it is granted.
     */
    public boolean requestFocus() {
        focus = audioManager != null && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return focus;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            resumeOnGain = false;
        }
    }

    /**
     * Gives the focus back; no focus change reaches the player after it.
     */
    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        restoreVolume();
        focus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focus = true;
                restoreVolume();
                if (active && resumeOnGain && playService.isPausing()) {
                    playService.playPause();
                }
                resumeOnGain = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                focus = false;
                resumeOnGain = false;
                restoreVolume();
                pauseIfPlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focus = false;
                resumeOnGain = active && playService.isPlaying();
                pauseIfPlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                duckVolume();
                break;
            default:
                break;
        }
    }

    private void pauseIfPlaying() {
        if (active && playService.isPlaying()) {
            playService.pause(true);
        }
    }

    private void duckVolume() {
        if (audioManager == null || !playService.isPlaying()) {
            return;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            savedVolume = volume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * The ducked volume comes back only while the user has not changed it meanwhile.
     */
    private void restoreVolume() {
        if (audioManager != null && savedVolume > 0
            && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == savedVolume / 2) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        savedVolume = 0;
    }
}
