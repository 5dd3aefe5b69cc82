/*
 * Abstract keyframe animation whose keyframe value type and output type are both T; it passes its
 * keyframe list to the superclass.
 */
package com.huawei.fastapp;

import java.util.List;

public abstract class KeyframeAnimator<T> extends BaseKeyframeAnimation<T, T> {

    public KeyframeAnimator(List<? extends KeyframeValue<T>> list) {
        super(list);
    }

}
