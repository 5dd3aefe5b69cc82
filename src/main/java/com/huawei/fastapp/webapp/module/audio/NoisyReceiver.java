/*
 * Pauses audio when output is about to become noisy: on each audio-becoming-noisy broadcast it
 * sends a pause notification action to every player in the map given at construction. The map is
 * held by reference, so later changes to it are seen.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * 耳机拔出广播接收器，暂停所有播放器
 */
public class NoisyReceiver extends BroadcastReceiver {

    private static final String TAG = "NoisyBroadCastReceiver";
    public static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";
    Map<String, AudioPlayerControl> players;

    public NoisyReceiver(Map<String, AudioPlayerControl> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {          //以下是处理拔出耳机事件监听器
        Log.i(TAG, "onReceive broadCastInfo ");
        // Null intents and intents with any other action are ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            for (Map.Entry<String, AudioPlayerControl> entry: players.entrySet()
                 ) {
                // Every player gets the same pause action, whatever its current state.
                entry.getValue().handleNotificationAction("fastapp.module.audio.ACTION_MEDIA_PAUSE");
            }
        }
    }

}
