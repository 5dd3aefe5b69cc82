/*
 * Turns a broadcast into a start request for one of six background audio services. The
 * "process_action" extra picks the service class and the "extra" extra picks the media action set
 * on the service intent. The service's onStartCommand then acts on that intent action. A broadcast
 * with no "process_action" is dropped, and one with an unknown value is only logged. The numbered
 * subclasses reuse this logic unchanged.
 */
package com.huawei.ascf.api.backgroundaudio.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService1;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService2;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService3;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService4;
import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService5;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

@KeepNotProguard
public class NotificationBarReceiver extends SafeBroadcastReceiver {

    private static final String TAG = "NotificationBarReceiver";
    /**
     * Intent extra keys read in onReceiveMsg: EXTRA names the button pressed and PROCESS_ACTION
     * names the target service.
     */
    public static final String EXTRA = "extra";
    public static final String PROCESS_ACTION = "process_action";

    /**
     * Only these four EXTRA values are mapped by setAction; any other value leaves the service
     * intent without an action.
     */
    public static final String EXTRA_PLAY_PAUSE = "play_pause";
    public static final String EXTRA_CANCEL = "cancel";
    public static final String EXTRA_PREVIOUS = "previous";
    public static final String EXTRA_NEXT = "next";

    /**
     * Each PROCESS_ACTION value is paired by suffix with one service class, e.g. the value ending
     * in ACTIONS3 starts BackgroundAudioService3.
     */
    public static final String ACTION_NOTIF_BAR = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS";
    public static final String ACTION_NOTIF_BAR1 = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS1";
    public static final String ACTION_NOTIF_BAR2 = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS2";
    public static final String ACTION_NOTIF_BAR3 = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS3";
    public static final String ACTION_NOTIF_BAR4 = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS4";
    public static final String ACTION_NOTIF_BAR5 = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS5";

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            AscfTrace.d(TAG, "onReceiveMsg null intent");
            return;
        }

        Intent serviceIntent;
        SafeIntent safeIntent = new SafeIntent(intent);
        // Either string may be null if the broadcast lacks that extra.
        String extra = safeIntent.getStringExtra(EXTRA);
        String processAction = safeIntent.getStringExtra(PROCESS_ACTION);

        AscfTrace.d(TAG, " NotificationBarReceiver onReceiveMsg extra=" + extra + ",processAction= " + processAction);

        // This guard is required because a Java switch on a null String throws
        // NullPointerException.
        if (processAction == null) {
            return;
        }

        // Example: processAction "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS3" with extra "next"
        // starts BackgroundAudioService3 with action ACTION_MEDIA_NEXT.
        switch (processAction) {
            case ACTION_NOTIF_BAR:
                serviceIntent = new Intent(context, BackgroundAudioService.class);
                // The action must be set before startService, because the service reads it from
                // the intent it receives in onStartCommand.
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            case ACTION_NOTIF_BAR1:
                serviceIntent = new Intent(context, BackgroundAudioService1.class);
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            case ACTION_NOTIF_BAR2:
                serviceIntent = new Intent(context, BackgroundAudioService2.class);
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            case ACTION_NOTIF_BAR3:
                serviceIntent = new Intent(context, BackgroundAudioService3.class);
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            case ACTION_NOTIF_BAR4:
                serviceIntent = new Intent(context, BackgroundAudioService4.class);
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            case ACTION_NOTIF_BAR5:
                serviceIntent = new Intent(context, BackgroundAudioService5.class);
                setAction(extra, serviceIntent);
                context.startService(serviceIntent);
                break;
            default:
                AscfTrace.d(TAG, "unknown action:" + processAction);
                break;
        }
    }

    /**
     * TextUtils.equals treats null as unequal to each constant, so a null extra ends in the log
     * branch. The service is still started, and with a null action it only creates its helper. The
     * CANCEL action set here has no case in BackgroundAudioService.onStartCommand, so it also
     * changes nothing there.
     */
    private void setAction(String extra, Intent serviceIntent) {
        if (TextUtils.equals(extra, EXTRA_PLAY_PAUSE)) {
            serviceIntent.setAction("ascf.api.backgroundAudio.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(extra, EXTRA_CANCEL)) {
            serviceIntent.setAction("ascf.api.backgroundAudio.ACTION_MEDIA_CANCEL");
        } else if (TextUtils.equals(extra, EXTRA_PREVIOUS)) {
            serviceIntent.setAction("ascf.api.backgroundAudio.ACTION_MEDIA_PREVIOUS");
        } else if (TextUtils.equals(extra, EXTRA_NEXT)) {
            serviceIntent.setAction("ascf.api.backgroundAudio.ACTION_MEDIA_NEXT");
        } else {
            AscfTrace.d(TAG, "Other cases.");
        }
    }
}
