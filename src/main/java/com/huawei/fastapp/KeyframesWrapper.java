/*
 * Read-only view of keyframes, a cached-value switch and the current AnimatableValue.
 */
package com.huawei.fastapp;

import java.util.List;

public interface KeyframesWrapper<K, A> {
    List<com.huawei.fastapp.Keyframe2<K>> getKeyframes();

    boolean isCachedValueEnabled();

    AnimatableValue<K, A> getCurrentKeyframe();
}
