/*
 * Holds the keyframe list of an animatable value, where a single default value becomes a
 * one-element list. Cached values are allowed only for an empty list or one linear keyframe.
 */
package com.huawei.fastapp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractValueHolder<V, O> implements AnimatableValue<V, O> {

    public final List<KeyframeValue<V>> values;

    public AbstractValueHolder(V defaultValue) {
        this(Collections.singletonList(new KeyframeValue<V>(defaultValue)));
    }

    public AbstractValueHolder(List<KeyframeValue<V>> values) {
        this.values = values;
    }

    @Override
    public List<KeyframeValue<V>> getKeyframes() {
        return values;
    }

    @Override
    public boolean isCachedValueEnabled() {
        // Any list with two or more keyframes gives false, even when all of them are linear.
        return values.isEmpty() || (values.size() == 1 && values.get(0).isLinear());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (!values.isEmpty()) {
            sb.append("values=").append(Arrays.toString(values.toArray()));
        }
        return sb.toString();
    }
}
