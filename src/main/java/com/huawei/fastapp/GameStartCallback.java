/*
 * Relays the runtime's launch events to a ViewCallback. Failures and success pass straight
 * through, and a ready view is delivered with the current GameLauncher2.appRef handle.
 */
package com.huawei.fastapp;

import android.widget.RelativeLayout;

import com.cocos.game.GameHost;
import com.cocos.game.GameRuntime;

/**
 * 游戏启动回调
 */
public final class GameStartCallback implements GameHost.RunCallback {
    /**
     * GameStartCallback
     *
     * @param callback
     *            view层回调
     */
    public GameStartCallback(GameRuntime.ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewReady(RelativeLayout view) {
        // The static appRef is read at delivery time, so it gives null when the handle has been
        // cleared.
        callback.onView(view, GameLauncher2.appRef.get());
    }

    @Override
    public void onFailure(Throwable exception) {
        new StringBuilder("onFailure").append(exception.getMessage());
        callback.onFailure(exception);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    /** view层回调 */
    public final GameRuntime.ViewCallback callback;
}
