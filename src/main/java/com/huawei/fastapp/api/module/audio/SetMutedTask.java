/*
 * Runnable posted by SetMutedCallback that applies the stored mute state on the JS thread.
 */
package com.huawei.fastapp.api.module.audio;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Task of set mute
 */
public class SetMutedTask implements Runnable {
    /**
     * callback
     */
    private final SetMutedCallback callback;

    /**
     * Constructor
     *
     * @param callback callback
     */
    SetMutedTask(SetMutedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FastLogUtils.iF("AudioModule", "setMuted in background");
        // Reads the callback's package-private fields, so the task sees the same module and flag
        // the callback was built with.
        callback.audioModule.procSetMuted(callback.muted);
    }
}
