package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.fastapp.core.InnerMessage;

/**
 * Messages to the mini-game runtime: pushes meant for it, and the loader activity's configuration
 * changes (rotation, fold, window size), which ask the game to lay its view out again (QuickGameLoader
 * event 4 refreshes the game layout).
 */
public final class MiniGameMessageHandler {
    private static final int EVENT_REFRESH_LAYOUT = 4;

    private static final String MSG_ID_MINI_GAME_RUNTIME = "miniGameRuntime";

    private static final MiniGameMessageHandler INSTANCE = new MiniGameMessageHandler();

    private MiniGameMessageHandler() {
    }

    public static MiniGameMessageHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A push message for the mini-game runtime ("msgProcessor": "miniGameRuntime") is handed on to
     * the runtime's processes as the inner message "miniGameRuntime" (bundle key "message").
     */
    public void handleMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        if (context.getApplicationContext() instanceof Application) {
            InnerMessage.INSTANCE.register((Application) context.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        InnerMessage.INSTANCE.sendToPackage(null, MSG_ID_MINI_GAME_RUNTIME, bundle);
    }

    public void onConfigChanged(Activity activity, Configuration newConfig) {
        if (activity == null || newConfig == null || !QuickGameLoader.getInstance().isEnabled()) {
            return;
        }
        QuickGameLoader.getInstance().onGameEvent(EVENT_REFRESH_LAYOUT);
    }
}
