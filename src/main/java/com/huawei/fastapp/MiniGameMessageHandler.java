package com.huawei.fastapp;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Messages from the loader activity to a running mini game. A configuration change (rotation, fold,
 * window size) asks the game to lay its view out again (QuickGameLoader event 4 refreshes the game layout).
 */
public final class MiniGameMessageHandler {
    private static final int EVENT_REFRESH_LAYOUT = 4;

    private static final MiniGameMessageHandler INSTANCE = new MiniGameMessageHandler();

    private MiniGameMessageHandler() {
    }

    public static MiniGameMessageHandler getInstance() {
        return INSTANCE;
    }

    public void onConfigChanged(Activity activity, Configuration newConfig) {
        if (activity == null || newConfig == null || !QuickGameLoader.getInstance().isEnabled()) {
            return;
        }
        QuickGameLoader.getInstance().onGameEvent(EVENT_REFRESH_LAYOUT);
    }
}
