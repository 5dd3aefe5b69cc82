package com.huawei.fastapp;

import com.cocos.game.b;

/**
 * 游戏退出回调
 */
public final class GameExitCallback implements com.cocos.game.c.a_2 {

    /**
     * Passes runtime exit results unchanged to the view-layer callback.
     */
    public GameExitCallback(b.a_2 callback) {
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
    public final b.a_2 callback;
}
