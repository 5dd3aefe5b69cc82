package com.huawei.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.huawei.qrcode.util.AppLog;

/**
 * The scanner's beep manager: when a code is found it plays a short beep (unless the ringer is
 * silent or on vibrate) and vibrates briefly. start() prepares the tone, close() releases it.
 */
public final class GameCallbacks {
    private static final int BEEP_VOLUME = 50;

    private static final int BEEP_DURATION_MS = 150;

    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;

    private ToneGenerator toneGenerator;

    public GameCallbacks(Activity activity) {
        this.activity = activity;
    }

    /**
     * Prepares the beep when the ringer is in normal mode; otherwise only the vibration is given.
     */
    public synchronized void start() {
        Object audioService = activity.getSystemService(Context.AUDIO_SERVICE);
        boolean ringerNormal = audioService instanceof AudioManager
            && ((AudioManager) audioService).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (ringerNormal && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                AppLog.info("GameCallbacks no tone generator: ", e, false);
            }
        } else if (!ringerNormal) {
            close();
        }
    }

    public synchronized void play() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        Object vibratorService = activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibratorService instanceof Vibrator) {
            ((Vibrator) vibratorService).vibrate(VIBRATE_DURATION_MS);
        }
    }

    public void playBeepSoundAndVibrate() {
        play();
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
