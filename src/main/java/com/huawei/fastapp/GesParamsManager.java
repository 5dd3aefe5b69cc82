package com.huawei.fastapp;

/**
 * Holds the GES parameters that the host hands in (null until it sets them: the game server
 * requests then go out without authorization or are not sent, as each request decides).
 */
public final class GesParamsManager {
    private static final GesParamsManager INSTANCE = new GesParamsManager();

    private volatile GesParams gesParams;

    private GesParamsManager() {
    }

    public static GesParamsManager getInstance() {
        return INSTANCE;
    }

    public GesParams getGesParams() {
        return gesParams;
    }

    public void setGesParams(GesParams params) {
        this.gesParams = params;
    }
}
