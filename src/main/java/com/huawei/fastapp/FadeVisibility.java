/*
 * A Visibility transition whose appear and disappear animators are both ValueAnimator.ofFloat(0f),
 * a single value with nothing to interpolate. Neither method reads the scene root, the view or the
 * transition values, so no view property is changed.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public final class FadeVisibility extends Visibility {
    @Override
    @NonNull
    public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view,
                       @Nullable TransitionValues startValues,
                       @Nullable TransitionValues endValues) {
        return ValueAnimator.ofFloat(0f);
    }

    @Override
    @NonNull
    public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view,
                       @Nullable TransitionValues startValues,
                       @Nullable TransitionValues endValues) {
        return ValueAnimator.ofFloat(0f);
    }
}
