/*
 * Pauses every registered player helper when the system reports that audio is becoming noisy, by
 * sending each one the same pause action the notification bar uses.
 */
package com.huawei.ascf.api.backgroundaudio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.util.Map;

/**
 * NoisyBroadcastReceiver
 *
 * deal with Android AudioMediaPLayer pause
 */
public class NoisyBroadcastReceiver extends SafeBroadcastReceiver {
    /**
     * Keyed map of helpers to pause; it is not filled here, so it must be assigned before a
     * broadcast arrives.
     */
    Map<String, MediaPlayerHelper> playerHelpers;

    @Override
    public void onReceiveMsg(Context context, Intent broadCastInfo) {
        AscfTrace.i("NoisyBroadcastReceiver", "onReceiveMsg broadCastInfo ");
        if (broadCastInfo == null) {
            return;
        }
        // Other actions are ignored.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(broadCastInfo.getAction())) {
            for (Map.Entry<String, MediaPlayerHelper> entry : playerHelpers.entrySet()) {
                entry.getValue()
                    .handleNotificationAction("ascf.api.backgroundAudio.ACTION_MEDIA_PAUSE");
            }
        }
    }
}
