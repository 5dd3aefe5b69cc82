package com.huawei.fastapp;

/**
 * JNI's way into the game modules: a call "game.<name>" / method goes to the registered GameApi
 * (the game module executer, which CocosGame.initRuntime registers). Without one, or for an
 * unknown module, the answer is null (as GameModuleExecuter does).
 */
public final class CallbackBridge {
    private static final CallbackBridge INSTANCE = new CallbackBridge();

    private volatile GameApi gameApi;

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
