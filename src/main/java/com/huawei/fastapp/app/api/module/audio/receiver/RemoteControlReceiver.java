/*
 * Reads the key event carried by a media-button broadcast and, on key release, sends one
 * play/pause toggle to the current process's play service for any of the play, pause, play/pause
 * or headset-hook keys; other keys are ignored.
 */
package com.huawei.fastapp.app.api.module.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.fastapp.app.api.module.audio.service.PlayService;
import com.taobao.weex.utils.WXLogUtils;

/**
 * broadcast receiver to handle media button events from BT, headset etc
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_UP is handled, so a press-and-release gives one toggle rather than two; a
        // broadcast with no key event is skipped.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            WXLogUtils.i("AudioModule", "RemoteControlReceiver onReceive:event keycode= " + event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayService.sendAction(context, "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
                    break;
                default:
                    // ignore
                    break;
            }
        }
    }
}
