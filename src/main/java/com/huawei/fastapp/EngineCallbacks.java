package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The host's engine hook (FastEngineUtils.initFastEngine): called once the engine's API registry
 * has registered its modules.
 */
public final class EngineCallbacks {
    public static final EngineCallbacks INSTANCE = new EngineCallbacks();

    private static final String TAG = "EngineCallbacks";

    private EngineCallbacks() {
    }

    public void handle() {
        FastLogUtils.iF(TAG, "engine modules registered");
    }
}
