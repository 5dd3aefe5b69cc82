/*
 * Turns a status-bar control broadcast into a request to start a service. The string under EXTRA
 * picks the media action, and the process name given at construction picks which background audio
 * service class is started. Broadcasts that are null, carry the test extra or lack PROCESS_ACTION
 * are dropped, and the receiver only forwards the command to the service.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService0;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService1;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService2;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService3;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService4;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService5;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * StatusBarReceiver
 */
public class StatusBarReceiver extends BroadcastReceiver {

    /**
     * Status bar broadcast action.
     */
    public static final String ACTION_STATUS_BAR = "fastapp.module.audio.STATUS_BAR_ACTIONS";

    /**
     * Key of the status bar extra.
     */
    public static final String EXTRA = "extra";

    /**
     * Media control action to toggle.
     */
    public static final String EXTRA_PLAY_PAUSE = "play_pause";
    public static final String EXTRA_CANCEL = "cancel";
    public static final String EXTRA_PREVIOUS = "previous";
    public static final String EXTRA_NEXT = "next";

    /**
     * process
     */
    public static final String PROCESS_ACTION = "process_action";

    /**
     * tag
     */
    private static final String TAG = "StatusBarReceiver";

    /**
     * Each listed launcher process has its own numbered service class; onReceive falls back to
     * BackgroundAudio for any process not listed here.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<>();
    static {
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, BackgroundAudioService0.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, BackgroundAudioService1.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, BackgroundAudioService2.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, BackgroundAudioService3.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, BackgroundAudioService4.class);
        PROCESS_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, BackgroundAudioService5.class);
    }

    /**
     * process name
     */
    public String processName;

    /**
     * Constructor
     *
     * @param processName processName of StatusBarReceiver
     */
    public StatusBarReceiver(String processName) {
        this.processName = processName;
    }

    /**
     * An unknown or null extra leaves the intent without an action; the service is still started
     * with no action set.
     */
    private void setAction(String extra, Intent intent) {
        if (TextUtils.equals(extra, EXTRA_PLAY_PAUSE)) {
            intent.setAction("fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(extra, EXTRA_CANCEL)) {
            intent.setAction("fastapp.module.audio.ACTION_MEDIA_CANCEL");
        } else if (TextUtils.equals(extra, EXTRA_PREVIOUS)) {
            intent.setAction("fastapp.module.audio.ACTION_MEDIA_PREVIOUS");
        } else if (TextUtils.equals(extra, EXTRA_NEXT)) {
            intent.setAction("fastapp.module.audio.ACTION_MEDIA_NEXT");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String extra = safeIntent.getStringExtra(EXTRA);
        String processAction = safeIntent.getStringExtra(PROCESS_ACTION);

        // Only the presence of PROCESS_ACTION matters; its value is not read beyond this check.
        if (processAction == null) {
            return;
        }

        // processName is the name the registering helper passed in, so the command goes to the
        // service class that matches that process.
        Class<?> clazz = PROCESS_MAP.get(processName);

        if (clazz == null) {
            clazz = BackgroundAudio.class;
        }

        Intent startIntent = new Intent(context, clazz);
        setAction(extra, startIntent);
        // The intent names the class explicitly, so the command goes to that one service.
        context.startService(startIntent);
    }
}
