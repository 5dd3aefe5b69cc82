/*
 * Turns phone-call, clock-alarm and engine audio-focus events into audio interrupt and resume
 * calls to the engine through JNI. The constructor registers this receiver for three broadcast
 * actions and adds a focus listener to the engine's shared list. onReceiveMsg keeps the last call
 * state so that only state transitions fire, and audioInterrupted lets an alarm-done event resume
 * only audio that was interrupted. When suppressed is true, every event is ignored while no call
 * is in progress, except alarm done.
 */
package com.cocos.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cocos.game.JNI;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import org.cocos2dx.lib.Cocos2dxAudioFocusManager;

public class CustomPhoneStateUtil extends SafeBroadcastReceiver {
    public static final int IDLE_STATE = TelephonyManager.CALL_STATE_IDLE;
    public Cocos2dxAudioFocusManager.O000000000 focusListener;
    /**
     * Starts idle, so the first ringing broadcast already counts as a transition from idle.
     */
    public int lastCallState = IDLE_STATE;
    public boolean audioInterrupted;
    public boolean suppressed;

    public CustomPhoneStateUtil(Activity activity) {
        registerListeners(activity);
    }

    public final void interruptAudio() {
        audioInterrupted = true;
        JNI.onAudioInterrupted();
    }

    public final void resumeAudio() {
        audioInterrupted = false;
        JNI.onAudioInterruptedEnd();
    }

    @Override
    public final void onReceiveMsg(Context context, Intent intent) {
        boolean isAlarmAlert = "com.android.deskclock.ALARM_ALERT".equals(intent.getAction());
        boolean isAlarmDone = "com.android.deskclock.ALARM_DONE".equals(intent.getAction());

        // With suppressed true and the last state idle, only ALARM_DONE gets through; a
        // phone-state broadcast is dropped as well, so lastCallState is not updated.
        if (suppressed && !isAlarmDone && lastCallState == IDLE_STATE) {
            return;
        }

        if (isAlarmAlert) {
            interruptAudio();
        } else if (isAlarmDone && audioInterrupted) {
            resumeAudio();
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Only a move from idle to ringing interrupts. For example, idle to ringing
            // interrupts, ringing to offhook does nothing, and offhook to idle resumes; an
            // outgoing call, idle to offhook, never interrupts.
            if (lastCallState == IDLE_STATE && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                interruptAudio();
            } else if (lastCallState != IDLE_STATE && tm.getCallState() == IDLE_STATE) {
                resumeAudio();
            }

            // Saved after the comparisons so that the next broadcast is compared with this state.
            lastCallState = tm.getCallState();
        }
    }

    public final void registerListeners(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("com.android.deskclock.ALARM_ALERT");
        filter.addAction("com.android.deskclock.ALARM_DONE");
        // The alarm actions come from the clock app, not the system, so from API 33 the receiver
        // must be registered as exported to get them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(this, filter);
        }
        // Follows audio focus changes reported by the engine
        focusListener = new Cocos2dxAudioFocusManager.O000000000() {
            @Override
            public final void a(boolean isInterrupted) {
                new StringBuilder().append("onAudioFocusChange: is interrupted:").append(isInterrupted);
                if (!isInterrupted) {
                    resumeAudio();
                    return;
                }
                interruptAudio();
            }
        };
        // The listener joins the engine's static list b; a(true) interrupts and a(false) resumes.
        Cocos2dxAudioFocusManager.b.add(focusListener);
    }
}
