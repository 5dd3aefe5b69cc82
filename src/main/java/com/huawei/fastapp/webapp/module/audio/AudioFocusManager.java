/*
 * Reacts to Android audio focus changes on behalf of an AudioPlayerControl by stopping, ducking or
 * resuming its playback. requestAudioFocus registers this object as the listener for the music
 * stream, and the system then calls onAudioFocusChange. Two fields carry state between callbacks:
 * pausedByFocusLoss marks playback stopped by a transient loss so that a later gain resumes it,
 * and savedVolume holds the volume from before a duck until a gain or a permanent loss restores
 * it. The AppInstance singleton is paused and resumed along with playback.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.media.AudioManager;
import android.util.Log;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.AppInstance;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioFocusManager";
    private AudioPlayerControl player;
    private AudioManager audioManager;
    /**
     * Starts true, so focus counts as held before any request or callback; callers read and
     * overwrite it through the accessors.
     */
    private boolean focusGained = true;
    private boolean pausedByFocusLoss;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Zero means no duck is pending; otherwise it is the stream volume seen just before it was
     * halved.
     */
    private int savedVolume;
    private AppInstance floatballManager;

    AudioFocusManager(AudioPlayerControl controller, AudioManager manager) {
        player = controller;
        audioManager = manager;
        floatballManager = AppInstance.getInstance();
    }

    boolean getFocusGained() {
        return focusGained;
    }

    void setFocusGained(boolean focusGained) {
        this.focusGained = focusGained;
    }

    boolean requestAudioFocus() {
        // Asks for long-term focus on streamType with this object as the listener; any result
        // other than granted returns false.
        int result = audioManager.requestAudioFocus(this, streamType,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Permanent loss stops playback and clears pausedByFocusLoss, so a later gain will
            // not resume it.
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                focusGained = false;
                if (isMediaPlaying()) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS forceStop");
                    stopPlayback();
                }
                // No gain follows a permanent loss, so a ducked volume is restored here.
                if (savedVolume > 0 && audioManager.getStreamVolume(streamType) == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                savedVolume = 0;
                pausedByFocusLoss = false;
                break;
            // Only when something is playing does this stop it and set pausedByFocusLoss, so the
            // next gain knows to resume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                focusGained = false;
                if (isMediaPlaying()) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    stopPlayback();
                    pausedByFocusLoss = true;
                    if (null != floatballManager) {
                        floatballManager.onPause();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Halving uses integer division, so 7 becomes 3 and 1 becomes 0; an idle player or
                // a volume of 0 leaves savedVolume untouched.
                int volume = audioManager.getStreamVolume(streamType);
                if (isMediaPlaying() && volume > 0) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK cut volume");
                    savedVolume = volume;
                    audioManager.setStreamVolume(streamType, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                focusGained = true;
                if (!isMediaPlaying() && pausedByFocusLoss) {
                    if (null != floatballManager) {
                        floatballManager.onResume();
                    }
                    player.resume();
                }

                // The volume is restored only if it still equals the halved value; if it was
                // changed in between, for example ducked from 7 to 3 and then raised to 5, it is
                // left alone.
                volume = audioManager.getStreamVolume(streamType);
                if (savedVolume > 0 && volume == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

                pausedByFocusLoss = false;
                savedVolume = 0;
                break;
        }
    }

    /**
     * A preparing player counts as playing, so a focus loss during preparation also stops it.
     */
    private boolean isMediaPlaying() {
        return player.isPreparing() || player.isPlaying();
    }

    private void stopPlayback() {
        // Both states lead to stop; any other state is only logged.
        if (player.isPreparing()) {
            player.stop();
        } else if (player.isPlaying()) {
            player.stop();
        } else {
            FastAppLog.debug(TAG, "Unknown media play state");
        }
    }
}
