/*
 * Holds integer keyframes and returns a new IntegerKeyframeAnimation over the same value list on
 * each call.
 */
package com.huawei.fastapp;

import java.util.List;

public class IntegerKeyframeAnimator extends AbstractValueHolder<Integer, Integer> {
    public IntegerKeyframeAnimator(List<KeyframeValue<Integer>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> getCurrentKeyframe() {
        return new IntegerKeyframeAnimation(values);
    }
}
