package com.huawei.fastapp;

import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.audio.service.BasePlayService;

/**
 * Focus changes map to actions. Permanent loss pauses, transient loss pauses and marks playback
 * for resume, can-duck loss halves the volume, and gain undoes both.
 */
public class AudioFocusManager2 implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "AudioFocusManager";

    /**
     * playService is the audio player.
     */
    public BasePlayService playService;
    public boolean canPlay = true;
    public AudioManager audioManager;
    public boolean resumeOnGain;
    public int savedVolume;
    public int streamType = AudioManager.STREAM_MUSIC;

    public AudioFocusManager2(@NonNull BasePlayService service, AudioManager audioManager) {
        playService = service;
        this.audioManager = audioManager;
    }

    /**
     * AudioManager release audiofocus.
     */
    public void release() {
        // Focus events stop arriving here after this call.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * After gaining the audiofocus, the Audio needs to resume playing.
     */
    public final void restoreOnGain() {
        canPlay = true;

        // Play audio if not playing and needs to resume
        if (!isPlayingOrPreparing() && resumeOnGain) {
            playService.playPause();
        }

        // Restore volume if duck and not changed
        int volume = audioManager.getStreamVolume(streamType);
        // Volume is restored only if it still equals the ducked value, so a user change made while
        // ducked is kept. Example: saved 7 ducks to 3, and is restored to 7 only if still 3.
        if (savedVolume > 0 && volume == savedVolume / 2) {
            audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        // Cleared so a later gain neither resumes playback nor restores volume a second time.
        resumeOnGain = false;
        savedVolume = 0;
    }

    /**
     * After losing the audiofocus, the Audio needs to be paused.
     */
    public final void pauseOnLoss() {
        canPlay = false;

        if (isPlayingOrPreparing()) {
            pauseOrStop();
        }
        // No gain follows a permanent loss, so a ducked volume is restored here.
        if (savedVolume > 0 && audioManager.getStreamVolume(streamType) == savedVolume / 2) {
            audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        savedVolume = 0;
        // Cleared so that a gain after this permanent loss does not resume playback.
        resumeOnGain = false;
    }

    /**
     * After temporarily losing the audiofocus, the Audio needs to be paused.
     */
    public final void pauseOnTransientLoss() {
        canPlay = false;

        // Pause if playing
        if (isPlayingOrPreparing()) {
            pauseOrStop();
            // Only a transient loss sets resumeOnGain; a permanent loss does not.
            resumeOnGain = true;
        }
    }

    /**
     * After temporarily losing the audiofocus, the volume needs to drop to the original half.
     */
    public final void duckVolume() {
        int currentVolume = audioManager.getStreamVolume(streamType);
        // A volume of 0 is not saved, so savedVolume stays 0 and restoreOnGain skips restoring.
        if (isPlayingOrPreparing() && (currentVolume > 0)) {
            savedVolume = currentVolume;
            audioManager.setStreamVolume(streamType, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Pause or Stop the Audio.
     */
    public final void pauseOrStop() {
        // A player still preparing is stopped, while a playing one is paused.
        if (playService.isPreparing()) {
            playService.stop();
        } else if (playService.isPlaying()) {
            playService.pause(false);
        }
    }

    /**
     * Audio manager calls back method.
     *
     * @param focusChange focus type.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                restoreOnGain();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pauseOnLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseOnTransientLoss();
                break;
            // Unlike the two loss cases, ducking leaves canPlay unchanged.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                duckVolume();
                break;
            default:
                break;
        }
    }

    /**
     * Set variable canPlay.
     *
     * @param canPlay can play flag
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean getCanPlay() {
        return canPlay;
    }

    /**
     * Set stream type.
     *
     * @param streamType type
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Request the audiofocus.
     *
     * @return Whether the audiofocus is successfully requested
     */
    public boolean requestFocus() {
        int result = audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN);
        // Any result other than granted returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * whether playservice is playing.
     *
     * @return boolean
     */
    public final boolean isPlayingOrPreparing() {
        return playService.isPreparing() || playService.isPlaying();
    }
}
