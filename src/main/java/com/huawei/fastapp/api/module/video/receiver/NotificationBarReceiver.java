/*
 * Receives notification-bar broadcasts and forwards each one as a start request to one of seven
 * background playback services. The process_action extra selects which service class is started.
 * The "extra" extra selects the forwarded intent's action, either play/pause or cancel. An "extra"
 * value that is neither still starts the service, but with no action set. Null intents, intents
 * for which SystemUtils3.hasTestExtra returns true, and missing or unrecognised process_action
 * values end processing without starting anything.
 */
package com.huawei.fastapp.api.module.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.api.module.video.service.BgPlayService;
import com.huawei.fastapp.api.module.video.service.BgPlayService0;
import com.huawei.fastapp.api.module.video.service.BgPlayService1;
import com.huawei.fastapp.api.module.video.service.BgPlayService2;
import com.huawei.fastapp.api.module.video.service.BgPlayService3;
import com.huawei.fastapp.api.module.video.service.BgPlayService4;
import com.huawei.fastapp.api.module.video.service.BgPlayService5;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * notificationBar event receiver
 */
public class NotificationBarReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationBarReceiver";

    /**
     * The plain constant maps to BgPlayService and each numbered constant to the service class
     * with the same digit, matched against the process_action extra.
     */
    public static final String ACTION_NOTIF_BAR = "fastapp.module.video.NOTIF_BAR_ACTIONS";
    public static final String ACTION_NOTIF_BAR0 = "fastapp.module.video.NOTIF_BAR_ACTIONS0";
    public static final String ACTION_NOTIF_BAR1 = "fastapp.module.video.NOTIF_BAR_ACTIONS1";
    public static final String ACTION_NOTIF_BAR2 = "fastapp.module.video.NOTIF_BAR_ACTIONS2";
    public static final String ACTION_NOTIF_BAR3 = "fastapp.module.video.NOTIF_BAR_ACTIONS3";
    public static final String ACTION_NOTIF_BAR4 = "fastapp.module.video.NOTIF_BAR_ACTIONS4";
    public static final String ACTION_NOTIF_BAR5 = "fastapp.module.video.NOTIF_BAR_ACTIONS5";

    /**
     * EXTRA is expected to carry EXTRA_PLAY_PAUSE or EXTRA_CANCEL, and PROCESS_ACTION one of the
     * ACTION_NOTIF_BAR values.
     */
    public static final String EXTRA = "extra";
    public static final String EXTRA_PLAY_PAUSE = "play_pause";
    public static final String EXTRA_CANCEL = "cancel";
    public static final String PROCESS_ACTION = "process_action";

    /**
     * Sets the action the target service receives; a null or unrecognised extra leaves pi without
     * an action instead of failing.
     */
    private void setAction(String extra, Intent pi) {
        if (TextUtils.equals(extra, EXTRA_PLAY_PAUSE)) {
            pi.setAction("fastapp.module.video.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(extra, EXTRA_CANCEL)) {
            pi.setAction("fastapp.module.video.ACTION_MEDIA_CANCEL");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || SystemUtils3.hasTestExtra(intent)) {
            return;
        }

        // Both extras are read through the SafeIntent wrapper rather than from the raw intent.
        SafeIntent safeIntent = new SafeIntent(intent);
        String extra = safeIntent.getStringExtra(EXTRA);
        String processAction = safeIntent.getStringExtra(PROCESS_ACTION);
        new StringBuilder().append(" NotificationBarReceiver onReceive extra=").append(extra)
                .append(",processAction= ").append(processAction);
        // Without process_action no target service can be chosen, so the broadcast is dropped
        // here.
        if (processAction == null) {
            return;
        }

        Intent pi;
        // A String switch matches by exact equality, so "fastapp.module.video.NOTIF_BAR_ACTIONS3"
        // starts BgPlayService3, while any other spelling or case falls to default.
        switch (processAction) {
            case ACTION_NOTIF_BAR0:
                pi = new Intent(context, BgPlayService0.class);
                break;
            case ACTION_NOTIF_BAR1:
                pi = new Intent(context, BgPlayService1.class);
                break;
            case ACTION_NOTIF_BAR2:
                pi = new Intent(context, BgPlayService2.class);
                break;
            case ACTION_NOTIF_BAR3:
                pi = new Intent(context, BgPlayService3.class);
                break;
            case ACTION_NOTIF_BAR4:
                pi = new Intent(context, BgPlayService4.class);
                break;
            case ACTION_NOTIF_BAR5:
                pi = new Intent(context, BgPlayService5.class);
                break;
            case ACTION_NOTIF_BAR:
                pi = new Intent(context, BgPlayService.class);
                break;
            // Unknown values return before startService, so nothing is started for them.
            default:
                new StringBuilder().append("unknown action:").append(processAction);
                return;
        }

        // The action is applied only once the target class is known, and the service is started
        // afterwards whether or not an action was set.
        setAction(extra, pi);
        context.startService(pi);
    }
}
