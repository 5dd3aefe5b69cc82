/*
 * Adapts the runtime's exit notification to an OperationCallback, forwarding success and failure,
 * with the original Throwable, unchanged; a null callback throws on the first event.
 */
package com.huawei.fastapp;

import com.cocos.game.GameHost;
import com.cocos.game.GameRuntime;

/**
 * 游戏退出回调
 */
public final class GameExitCallback implements GameHost.ExitCallback {

    public GameExitCallback(GameRuntime.OperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    /**
     * 退出回调引用
     */
    public final GameRuntime.OperationCallback callback;
}
