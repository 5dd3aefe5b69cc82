/*
 * Replaces visibility transitions with animators that drive no view property, so views appear and
 * disappear without a visible effect while the transition framework still receives a non-null
 * Animator. This requires API 21 or later.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class NoAnimationVisibility extends Visibility {
    @NonNull
    @Override
    public Animator onAppear(
            @NonNull ViewGroup sceneRoot, @NonNull View view,
            @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        // A single-value ValueAnimator has no target and no listener, so running it changes
        // nothing on the view.
        return ValueAnimator.ofFloat(0.0f);
    }
    @NonNull
    @Override
    public Animator onDisappear(
            @NonNull ViewGroup sceneRoot, @NonNull View view,
            @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        return ValueAnimator.ofFloat(0.0f);
    }
}
