package com.huawei.fastapp.api.module.animation;

/**
 * The callbacks when animation is running.
 *
 */
public interface AnimationCallback {
    /**
     * AnimationModule implements these to mirror set events into its state.
     */
    void onStart();

    void onCancel();

    void onFinish();
}
