/*
 * Pauses every player in the map it was given when Android broadcasts that audio is becoming
 * noisy, for example when headphones are unplugged. The map is kept by reference, so players its
 * owner adds or removes are seen on the next broadcast, and each player receives the same pause
 * action that handleAction takes from the status bar.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * AUDIO_BECOMING_NOISY receiver
 */
public class NoisyBroadCastReceiver extends BroadcastReceiver {
    /**
     * action of broadcast.
     */
    public static final String ACTION = "android.media.AUDIO_BECOMING_NOISY";
    private static final String TAG = "NoisyBroadCastReceiver";
    Map<String, MediaPlayerHelper> mediaMap;

    /**
     * Constructor.
     *
     * @param map Players to pause when audio becomes noisy.
     */
    public NoisyBroadCastReceiver(Map<String, MediaPlayerHelper> map) {
        this.mediaMap = map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive broadCastInfo ");
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (ACTION.equals(action)) {
            Set<Map.Entry<String, MediaPlayerHelper>> entrySet = mediaMap.entrySet();
            for (Map.Entry<String, MediaPlayerHelper> entry : entrySet) {
                entry.getValue().handleAction("fastapp.module.audio.ACTION_MEDIA_PAUSE");
            }
        }
    }
}
