/*
 * Forwards each game-screen lifecycle step to the game loader, passing the game URL on as the
 * listener's app id. The dispatcher keeps no state of its own, so callers only need the shared
 * instance and may call the steps in whatever order the screen goes through them.
 */
package com.huawei.fastapp;

import android.app.Activity;

/**
 * Hands the game screen's lifecycle (GameLifecycleHelper observes it) to the game loader.
 */
public final class GameLifecycleDispatcher {
    private static final GameLifecycleDispatcher INSTANCE = new GameLifecycleDispatcher();

    private GameLifecycleDispatcher() {
    }

    public static GameLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The loader is looked up on every call rather than cached, so each step reaches whatever
     * instance QuickGameLoader.getInstance returns at that moment.
     */
    private static GameLifecycleListener listener() {
        return QuickGameLoader.getInstance();
    }

    public void onGameCreate(Activity activity, String gameUrl) {
        listener().onActivityCreate(activity, gameUrl);
    }

    public void onGameStart(Activity activity, String gameUrl) {
        listener().onActivityStart(activity, gameUrl);
    }

    public void onGameResume(Activity activity, String gameUrl) {
        listener().onActivityResume(activity, gameUrl);
    }

    public void onGamePause(Activity activity, String gameUrl) {
        listener().onActivityPause(activity, gameUrl);
    }

    public void onGameStop(Activity activity, String gameUrl) {
        listener().onActivityStop(activity, gameUrl);
    }

    public void onGameDestroy(Activity activity, String gameUrl) {
        listener().onActivityDestroy(activity, gameUrl);
    }
}
