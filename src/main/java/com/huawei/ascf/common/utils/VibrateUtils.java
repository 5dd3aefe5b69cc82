/*
 * Maps a named vibration strength to a length in milliseconds and fires a one-shot vibration of a
 * given length. The vibration goes through the vibrator service of the container activity.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.huawei.ascf.framework.app.AppInstanceManager;

/**
 * VibrateUtils 工具类，触发手机进行短暂震动
 */
public class VibrateUtils {
    /**
     * Returns false without vibrating when the device has no vibrator. The duration must be
     * positive, because createOneShot rejects zero or negative lengths.
     */
    public static Boolean vibrate(long duration) {
        // Get instance of Vibrator from current Context
        Vibrator mVibrator = (Vibrator) AppInstanceManager.getContainerActivity()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for the given number of milliseconds
        if (mVibrator.hasVibrator() == true) {
            mVibrator.vibrate(VibrationEffect.createOneShot(duration,
                    VibrationEffect.DEFAULT_AMPLITUDE));
            return true;
        } else {
            return false;
        }
    };
    public static long getVibrateDuration(String vibrateType) {
        long duration;
        // vibrateType must be non-null, because a switch on a null String throws
        // NullPointerException. For example, "medium" yields 50 ms.
        switch (vibrateType) {
            case "heavy":
                duration = 100;
                break;
            case "medium":
                duration = 50;
                break;
            case "light":
                duration = 10;
                break;
            // Any other text, including other casing such as "Heavy", falls back to the heavy
            // value of 100 ms.
            default:
                duration = 100;
        }
        return duration;
    };
}
