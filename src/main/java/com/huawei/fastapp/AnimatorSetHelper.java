/*
 * Makes an AnimatorSet last as long as its longest member by adding a no-op animator. That
 * animator spans the largest start delay plus duration.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimatorSetHelper {
    public static void playTogetherWithLeadIn(@NonNull AnimatorSet animatorSet, @NonNull List<Animator> listOfAnimators) {
        long totalDuration = 0;
        for (int i = 0, size = listOfAnimators.size(); i < size; i++) {
            Animator animator = listOfAnimators.get(i);
            // Takes the furthest end point. For example, animators with delay 100 and duration
            // 300, and with delay 0 and duration 250, give 400.
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(totalDuration);
        // Inserts at index 0 of the caller's list, so the list is changed and must be mutable.
        listOfAnimators.add(0, animator);
        animatorSet.playTogether(listOfAnimators);
    }
}
