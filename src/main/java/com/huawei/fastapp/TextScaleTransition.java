/*
 * Animates the scale of a TextView between two transition states. Both capture passes record the
 * view's scaleX under PROP_TEXT_SCALE. createAnimator then builds a ValueAnimator from the start
 * value to the end value and applies each step to both scaleX and scaleY. No animator is made when
 * either state is missing, either view is not a TextView, or the two scales are equal.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class TextScaleTransition extends Transition {
    public static final String PROP_TEXT_SCALE = "android:textscale:scale";

    private void captureTextScale(@NonNull TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            // Only scaleX is recorded, boxed as a Float; views that are not TextViews record
            // nothing.
            transitionValues.values.put(PROP_TEXT_SCALE, ((TextView) view).getScaleX());
        }
    }

    @Override // androidx.transition.Transition
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        // Start and end both capture the same property, giving start and end values read the same way.
        captureTextScale(transitionValues);
    }

    @Override // androidx.transition.Transition
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        captureTextScale(transitionValues);
    }

    @Override // androidx.transition.Transition
    public Animator createAnimator(@NonNull ViewGroup viewGroup, @Nullable TransitionValues startTransitionValues, @Nullable TransitionValues endTransitionValues) {
        // Either capture can be missing, for example when the view only exists on one side of the
        // transition.
        if (startTransitionValues == null || endTransitionValues == null || !(startTransitionValues.view instanceof TextView)) {
            return null;
        }
        View view = endTransitionValues.view;
        if (!(view instanceof TextView)) {
            return null;
        }
        TextView textView = (TextView) view;
        Map<String, Object> startValues = startTransitionValues.values;
        Map<String, Object> endValues = endTransitionValues.values;
        // A missing value falls back to 1.0, so a start of 0.8 with no end value animates from 0.8
        // to 1.0.
        float startScale = startValues.get(PROP_TEXT_SCALE) != null ? (Float) startValues.get(PROP_TEXT_SCALE) : 1.0f;
        float endScale = endValues.get(PROP_TEXT_SCALE) != null ? (Float) endValues.get(PROP_TEXT_SCALE) : 1.0f;
        // Returning null skips an animation that would not change anything.
        if (startScale == endScale) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                // Both axes follow the captured scaleX, so a view whose X and Y scales differed
                // ends with them equal.
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
        });
        return animator;
    }
}
