/*
 * Keeps a PlayService's playback in step with system audio focus. It pauses or stops on loss,
 * halves the stream volume when ducking and undoes both on regain. requestFocus and abandonFocus
 * register this object with AudioManager, which then calls onAudioFocusChange. pausedByFocusLoss
 * and savedVolume carry state from a loss or duck to the next gain, which clears them. streamType
 * feeds both the focus request and every volume call, so setStreamType belongs before
 * requestFocus.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * audio focus manager
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioFocusManager";

    private PlayService playService;

    private AudioManager audioManager;

    /**
     * Starts true and is not touched by requestFocus, so it reports focus held until a loss
     * callback or setFocusGranted changes it.
     */
    private boolean focusGranted = true;

    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * True only when a transient loss actually paused or stopped active media; it tells the next
     * gain to resume.
     */
    private boolean pausedByFocusLoss;

    /**
     * Stream volume from just before ducking; 0 means no duck is pending restore.
     */
    private int savedVolume;

    public AudioFocusManager(@NonNull PlayService service, AudioManager audioManager) {
        playService = service;
        this.audioManager = audioManager;
    }

    public boolean isFocusGranted() {
        return focusGranted;
    }

    public void setFocusGranted(boolean granted) {
        focusGranted = granted;
    }

    /**
     * True only for an immediate grant; any other result returns false without changing
     * focusGranted.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int change) {
        switch (change) {
            case AudioManager.AUDIOFOCUS_GAIN:
                FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                focusGranted = true;
                // playOrPause toggles, so it is called only when nothing is playing or preparing;
                // otherwise a resume could instead pause.
                if (!isMediaActive() && pausedByFocusLoss) {
                    playService.playOrPause();
                }

                int currentVolume = audioManager.getStreamVolume(streamType);
                // previous status is duck mode and not set volume by user
                if (savedVolume > 0 && currentVolume == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

                // Cleared on every gain so a later gain never replays a stale resume or volume
                // restore.
                pausedByFocusLoss = false;
                savedVolume = 0;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                // A permanent loss clears pausedByFocusLoss, so a later gain does not restart
                // playback.
                focusGranted = false;
                if (isMediaActive()) {
                    FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS forceStop");
                    forceStop();
                }
                pausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                focusGranted = false;
                if (isMediaActive()) {
                    FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    forceStop();
                    // Set only after forceStop acted on active media, so a gain does not start
                    // playback that was already idle.
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Ducking leaves focusGranted unchanged; playback keeps running at lower volume.
                int currentVolumeLoss = audioManager.getStreamVolume(streamType);
                // Volume 0 is skipped: saving 0 would mark no duck. Volume 1 ducks to 0, and gain
                // restores it since 0 == 1/2.
                if (isMediaActive() && currentVolumeLoss > 0) {
                    FastAppLog.info(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK cut volume");
                    savedVolume = currentVolumeLoss;
                    audioManager.setStreamVolume(streamType, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            default:
                break;
        }
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Preparing counts as active, so a loss also interrupts a stream that is still loading.
     */
    private boolean isMediaActive() {
        return playService.isPreparing2() || playService.isPlaying();
    }

    /**
     * isPreparing2 is checked first and stops the player; only otherwise does isPlaying lead to
     * pause.
     */
    private void forceStop() {
        if (playService.isPreparing2()) {
            playService.stop();
        } else if (playService.isPlaying()) {
            playService.pause();
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }
}
