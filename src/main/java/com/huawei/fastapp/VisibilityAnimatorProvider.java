package com.huawei.fastapp;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Supplies animators for views entering or leaving a scene. Either method may return null when no
 * animation is wanted. Needs API level 21 or higher.
 */
@RequiresApi(21)
public interface VisibilityAnimatorProvider {
    /**
     * Creates an animator for a {@link View} that appears.
     *
     * @param sceneRoot The root of the View hierarchy.
     * @param view      The appearing View.
     * @return An Animator, or null if none is needed
     */
    @Nullable
    Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view);

    /**
     * Creates an animator for a {@link View} that disappears.
     *
     * @param sceneRoot The root of the View hierarchy.
     * @param view      The disappearing View.
     * @return An Animator, or null if none is needed
     */
    @Nullable
    Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view);
}
