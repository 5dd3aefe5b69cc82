/*
 * Holds float keyframes and builds a fresh FloatValueAnimation over the inherited keys on every
 * getCurrentKeyframe call.
 */
package com.huawei.fastapp;

import java.util.List;

public class FloatValueHolder extends AbstractValueHolder<Float, Float> {
    public FloatValueHolder(List<KeyframeValue<Float>> list) {
        super(list);
    }

    @Override
    public KeyframeValueAnimation<Float, Float> getCurrentKeyframe() {
        return new FloatValueAnimation(keys);
    }
}
