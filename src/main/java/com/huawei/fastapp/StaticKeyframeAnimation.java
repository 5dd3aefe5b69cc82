/*
 * Keyframe animation with no keyframes whose value comes entirely from a ValueCallback2, which
 * receives the fixed value as both start and end. Progress is stored, but the keyframe progress is
 * always reported as 1, and listeners are notified only when a callback is set.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.util.Collections;

public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final A value;

    /**
     * Leaves value null, so the callback alone decides the result.
     */
    public StaticKeyframeAnimation(ValueCallback2<A> valueCallback){
        this(valueCallback,null);
    }

    public StaticKeyframeAnimation(ValueCallback2<A> valueCallback, @Nullable A value) {
        super(Collections.emptyList());
        setValueCallback(valueCallback);
        this.value = value;
    }

    @Override
    public void notifyListeners() {
        if (valueCallback != null) {
            super.notifyListeners();
        }
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getKeyframeProgress() {
        return 1;
    }

    @Override
    public A getValue() {
        // Frames are 0 and all three progress arguments equal the current progress.
        return valueCallback.interpolate(0, 0, value, value, getProgress(), getProgress(), getProgress());
    }

    @Override
    public A getKeyframeValue(KeyframeValue<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
