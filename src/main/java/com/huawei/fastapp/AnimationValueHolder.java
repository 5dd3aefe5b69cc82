package com.huawei.fastapp;

/**
 * Holder of two animation related values.
 *
 */
public final class AnimationValueHolder {
    /**
     * Both fields start null. The holder only groups them and checks nothing.
     */
    public AnimationValue animationValue = null;

    public AnimationParams animationParams = null;
}
