/*
 * Reacts to system audio-focus changes for the background player by pausing, ducking the music
 * stream's volume, and later resuming or restoring it. requestFocus registers this object as the
 * listener for a full focus gain, and the system then calls onAudioFocusChange. Two fields carry
 * state between callbacks: resumeOnGain, set only when a transient loss stopped active playback,
 * and savedVolume, holding the volume from before a duck. A later gain uses both fields and then
 * clears them.
 */
package com.huawei.ascf.api.backgroundaudio;

import android.media.AudioManager;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 音频焦点管理类
 *
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    /**
     * The music stream is used both for the focus request and for every volume read and write.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    private boolean resumeOnGain;

    private int savedVolume;

    private MediaPlayerHelper mediaPlayerHelper;

    private AudioManager audioManager;

    public AudioFocusManager(MediaPlayerHelper mediaPlayerHelper, AudioManager audioManager) {
        this.mediaPlayerHelper = mediaPlayerHelper;
        this.audioManager = audioManager;
    }

    private void forceStop() {
        if (mediaPlayerHelper.isPreparing() || mediaPlayerHelper.isPlaying()) {
            mediaPlayerHelper.pause(false);
        } else {
            AscfTrace.d("AudioFocusManager", "Unknown media play state");
        }
    }

    private boolean isPlaying() {
        return mediaPlayerHelper.isPreparing() || mediaPlayerHelper.isPlaying();
    }

    public boolean requestFocus() {
        int res =
                audioManager.requestAudioFocus(
                        this, streamType, AudioManager.AUDIOFOCUS_GAIN);
        return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        int volume;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                AscfTrace.d("AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_GAIN");
                // Playback is known to be stopped here, so togglePlayPause starts it again.
                if (!isPlaying() && resumeOnGain) {
                    mediaPlayerHelper.togglePlayPause();
                }

                volume = audioManager.getStreamVolume(streamType);
                // Example: a duck from volume 7 sets 7 / 2 = 3 with integer division. On gain, 7 /
                // 2 again equals the current 3, so 7 is restored. If the user moved the volume to
                // 5 in between, it is left alone.
                if (savedVolume > 0 && volume == savedVolume / 2) {
                    // Only restore if the volume was cut in the first place
                    audioManager.setStreamVolume(
                            streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

                resumeOnGain = false;
                // Resetting to 0 keeps a later gain that had no duck before it from changing the
                // volume.
                savedVolume = 0;
                break;

            // resumeOnGain is cleared here, so a later gain does not restart playback.
            case AudioManager.AUDIOFOCUS_LOSS:
                AscfTrace.d("AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS");

                // Pause playback
                if (isPlaying()) {
                    AscfTrace.i("AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS forceStop");
                    forceStop();
                }
                resumeOnGain = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                AscfTrace.d(
                        "AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                volume = audioManager.getStreamVolume(streamType);
                // A volume of 0 is not saved, so the gain branch's savedVolume > 0 check skips the
                // restore.
                if (isPlaying() && volume > 0) {
                    AscfTrace.i(
                            "AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK cut volume");
                    savedVolume = volume;
                    audioManager.setStreamVolume(
                            streamType, volume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                AscfTrace.d("AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                if (isPlaying()) {
                    AscfTrace.i(
                            "AudioFocusManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    forceStop();
                    // The flag is set only when something was actually playing, so a gain never
                    // starts audio the user had not been playing.
                    resumeOnGain = true;
                }
                break;

            default:
                break;
        }
    }
}
