/*
 * Forwards audio status-bar broadcasts to a play service as a start command. onReceive ignores
 * null intents and those with a test extra. It reads the process_action extra to pick the target
 * service class, which is either the base service or one of the numbered or H5 variants. It then
 * lets setAction turn the extra command word into a media action, copies a positive seek position,
 * and starts the service. A broadcast with no process_action, or one not in the switch, starts
 * nothing.
 */
package com.huawei.fastapp.api.module.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
import com.huawei.fastapp.api.module.audio.service.PlayService0;
import com.huawei.fastapp.api.module.audio.service.PlayService1;
import com.huawei.fastapp.api.module.audio.service.PlayService2;
import com.huawei.fastapp.api.module.audio.service.PlayService3;
import com.huawei.fastapp.api.module.audio.service.PlayService4;
import com.huawei.fastapp.api.module.audio.service.PlayService5;
import com.huawei.fastapp.api.module.audio.service.PlayServiceH5;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Audio module status bar receiver
 */
public class StatusBarReceiver extends BroadcastReceiver {
    /**
     * Key of extra message
     */
    public static final String EXTRA = "extra";

    /**
     * action value of play_pause
     */
    public static final String EXTRA_PLAY_PAUSE = "play_pause";

    /**
     * action value of cancel
     */
    public static final String EXTRA_CANCEL = "cancel";
    /**
     * action value of previous
     */
    public static final String EXTRA_PREVIOUS = "previous";
    /**
     * action value of next
     */
    public static final String EXTRA_NEXT = "next";
    /**
     * action value of seekto
     */
    public static final String EXTRA_SEEKTO = "seekto";
    /**
     * action value of pause
     */
    public static final String EXTRA_PAUSE = "pause";

    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR = "fastapp.module.audio.STATUS_BAR_ACTIONS";

    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR0 = "fastapp.module.audio.STATUS_BAR_ACTIONS0";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR1 = "fastapp.module.audio.STATUS_BAR_ACTIONS1";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR2 = "fastapp.module.audio.STATUS_BAR_ACTIONS2";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR3 = "fastapp.module.audio.STATUS_BAR_ACTIONS3";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR4 = "fastapp.module.audio.STATUS_BAR_ACTIONS4";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BAR5 = "fastapp.module.audio.STATUS_BAR_ACTIONS5";
    /**
     * status bar action
     */
    public static final String ACTION_STATUS_BARH5 = "fastapp.module.audio.STATUS_BAR_ACTIONSH5";

    /**
     * seekto position
     */
    public static final String EXTRA_POSITION = "position";
    /**
     * process action
     */
    public static final String PROCESS_ACTION = "process_action";
    /**
     * Log tag for the startService failure message.
     */
    private static final String TAG = "StatusBarReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Test intents are dropped before any extras are read, so they never start a service.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // May be null when the sender set no command; setAction then leaves the service intent
        // without an action.
        String action = safeIntent.getStringExtra(EXTRA);

        String processAction = safeIntent.getStringExtra(PROCESS_ACTION);
        // The process action alone picks the target service, so a broadcast without it has nowhere
        // to go.
        if (processAction == null) {
            return;
        }
        Intent srvice;
        // Each status-bar action constant maps to one service class, e.g.
        // "fastapp.module.audio.STATUS_BAR_ACTIONS3" selects PlayService3; any other string falls
        // to default and returns without starting anything.
        switch (processAction) {
            case ACTION_STATUS_BAR:
                srvice = new Intent(context, BasePlayService.class);
                break;
            case ACTION_STATUS_BAR0:
                srvice = new Intent(context, PlayService0.class);
                break;
            case ACTION_STATUS_BAR1:
                srvice = new Intent(context, PlayService1.class);
                break;
            case ACTION_STATUS_BAR2:
                srvice = new Intent(context, PlayService2.class);
                break;
            case ACTION_STATUS_BAR3:
                srvice = new Intent(context, PlayService3.class);
                break;
            case ACTION_STATUS_BAR4:
                srvice = new Intent(context, PlayService4.class);
                break;
            case ACTION_STATUS_BAR5:
                srvice = new Intent(context, PlayService5.class);
                break;
            case ACTION_STATUS_BARH5:
                srvice = new Intent(context, PlayServiceH5.class);
                break;
            default:
                return;
        }
        // The action must be set before startService so the service receives the command with the
        // start intent.
        setAction(action, srvice);
        // A missing position reads as 0, and only values above 0 are copied. For example, 15000 is
        // forwarded, while 0 or a negative value leaves EXTRA_POSITION off the service intent.
        long position = safeIntent.getLongExtra(EXTRA_POSITION, 0);
        if (position > 0) {
            srvice.putExtra(EXTRA_POSITION, position);
        }
        // startService can throw, for example IllegalStateException when the app may not start a
        // background service. The failure is only logged, so onReceive still returns normally.
        try {
            context.startService(srvice);
        } catch (Exception e0) {
            FastLogUtils.eF(TAG, "strat service exception");
        }
    }

    /**
     * Maps the command word to the service's full action string using null-safe TextUtils.equals.
     * A null or unrecognised word matches no branch and leaves the intent's action unchanged.
     */
    private void setAction(String action, Intent service) {
        if (TextUtils.equals(action, EXTRA_PLAY_PAUSE)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(action, EXTRA_CANCEL)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_CANCEL");
        } else if (TextUtils.equals(action, EXTRA_PREVIOUS)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_PREVIOUS");
        } else if (TextUtils.equals(action, EXTRA_NEXT)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_NEXT");
        } else if (TextUtils.equals(action, EXTRA_SEEKTO)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_SEEKTO");
        } else if (TextUtils.equals(action, EXTRA_PAUSE)) {
            service.setAction("fastapp.module.audio.ACTION_MEDIA_PAUSE");
        }
    }

}
