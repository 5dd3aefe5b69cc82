/*
 * Makes this receiver the audio service's media button target and dispatches its key events to the
 * playback service. register and unregister both build the component from the app package and this
 * class name, so they refer to the same target. On releases before Lollipop, handled key releases
 * become one play/pause toggle action. Exceptions in the handler are logged, not rethrown.
 */
package com.huawei.fastapp.api.module.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.huawei.fastapp.api.module.audio.service.PlayService;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * Module audio remote control广播接收.
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    public static final String MEDIA_BUTTON_ACTION = "android.intent.action.MEDIA_BUTTON";
    private static final String TAG = "RemoteControlReceiver";

    /**
     * 注冊.
     *
     * @param context context
     */
    public static void register(Context context) {
        AudioManager audioManager = IntentUtils.cast(context
                .getSystemService(Context.AUDIO_SERVICE), AudioManager.class, true);

        // When the audio service is unavailable, registration is skipped without error.
        if (null != audioManager) {
            audioManager.registerMediaButtonEventReceiver(
                    new ComponentName(context.getPackageName(),
                            RemoteControlReceiver.class.getName()));
        }
    }

    /**
     * 解注冊.
     *
     * @param context context
     */
    public static void unregister(Context context) {
        Object audioServiceObj =
                context.getSystemService(Context.AUDIO_SERVICE);
        AudioManager audioManager = null;

        // The instanceof check leaves the manager null for a missing or unexpected service, so
        // unregistering then does nothing.
        if (audioServiceObj instanceof AudioManager) {
            audioManager = (AudioManager) audioServiceObj;
        }

        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
                    RemoteControlReceiver.class.getName()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FastAppLog.info(TAG, "onReceive ");
        // From Lollipop on, every broadcast is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (intent == null || !IntentUtils.isSafe(intent)) {
            return;
        }
        try {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            FastAppLog.info(TAG, "onReceive event=" + event);
            // Acting only on ACTION_UP means one press and release sends one toggle, not two.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            String intentAction = intent.getAction();
            FastAppLog.info(TAG,
                    "onReceive event action=" + event.getAction() + ", intentAction=" + intentAction);

            if (intentAction != null && intentAction.equals(MEDIA_BUTTON_ACTION)) {
                FastAppLog.info(TAG,
                        "RemoteControlReceiver onReceive:event keycode= " + event.getKeyCode());
                int keycode = event.getKeyCode();

                // All four keys send the same toggle, so the service cannot tell a play key from a
                // pause key.
                if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keycode == KeyEvent.KEYCODE_MEDIA_PLAY
                        || keycode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                    FastAppLog.info(TAG, "RemoteControlReceiver startCommand ");
                    PlayService.sendAction(context,
                            "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
                }
            }
        } catch (Exception e) {
            // Any exception from reading the extra or sending the action ends handling here, after
            // logging.
            FastAppLog.error("Intent.getParcelableExtra happen ClassCastException");
        }
    }
}
