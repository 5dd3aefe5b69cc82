/*
 * Snapshots the current values of an ObjectAnimator target's animated properties and can snap the
 * target back to them. The constructor clones each holder with a single placeholder value and
 * records the target's present values as start values, so from must be called before the target
 * changes.
 */
package com.huawei.fastapp.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * StateObjectAnimator wraps a copy of an {@link ObjectAnimator} that records the target's
 * current property values and jumps back to them on {@link #start()}.
 */
public class StateObjectAnimator {
    private ObjectAnimator mAnimator;

    private StateObjectAnimator(ObjectAnimator animator) {
        PropertyValuesHolder[] holders = animator.getValues();
        List<PropertyValuesHolder> start = new ArrayList<>();
        for (PropertyValuesHolder vh : holders) {
            PropertyValuesHolder vhHolder = vh.clone();
            // A single value acts as the end value, leaving the start value to be taken from the
            // target.
            vhHolder.setFloatValues(0);
            start.add(vhHolder);
        }
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(animator.getTarget(), start.toArray(new PropertyValuesHolder[start.size()]));
        mAnimator.setupStartValues();
    }

    public static StateObjectAnimator from(Animator animator) {
        if (animator != null && animator instanceof ObjectAnimator) {
            return new StateObjectAnimator((ObjectAnimator) animator);
        }
        return null;
    }

    public void start() {
        mAnimator.setDuration(0);
        mAnimator.setStartDelay(0);
        // With zero duration and delay, reversing jumps straight to the recorded start values.
        mAnimator.reverse();
    }
}
