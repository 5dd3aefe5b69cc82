package com.huawei.fastapp;

import com.huawei.quickgame.module.GameModuleExecuter;

/**
 * JNI's way into the game modules: a call "game.<name>" / method goes to the registered GameApi,
 * which is the game module executer unless the host registers another. An unknown module answers
 * null (as GameModuleExecuter does).
 */
public final class CallbackBridge {
    private static final CallbackBridge INSTANCE = new CallbackBridge();

    private volatile GameApi gameApi = new GameModuleExecuter();

    private CallbackBridge() {
    }

    public static CallbackBridge getInstance() {
        return INSTANCE;
    }

    public void setGameApi(GameApi api) {
        this.gameApi = api;
    }

    public Object callMethod(String namespace, String method, Object... args) {
        GameApi api = gameApi;
        return api == null ? null : api.callMethod(namespace, method, args);
    }
}
