/*
 * Turns every broadcast it receives, without looking at the intent, into a play/pause toggle sent
 * through PlayService.sendAction, which picks the service for the current process.
 */
package com.huawei.fastapp.app.api.module.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.api.module.audio.service.PlayService;
import com.taobao.weex.utils.WXLogUtils;

/**
 * broadcast receiver to handle headphone plug events
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WXLogUtils.d("AudioModule", "onReceive:NoisyAudioStreamReceiver ");
        PlayService.sendAction(context, "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
    }
}
