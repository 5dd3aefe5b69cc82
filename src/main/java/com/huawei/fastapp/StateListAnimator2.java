package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StateListAnimator2 {

    public final ArrayList<StateEntry> stateAnimators = new ArrayList<>();

    @Nullable
    public StateEntry currentEntry = null;

    @Nullable
    public ValueAnimator runningAnimator = null;

    /**
     * Clears the reference only if the ending animator is still the running one, so a late end
     * from an older animator cannot drop a newer one.
     */
    public final Animator.AnimatorListener animatorListener =
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (runningAnimator == animator) {
                        runningAnimator = null;
                    }
                }
            };

    /** StateEntry to hold a view states and their animation. */
    public static class StateEntry {
        public final int[] stateSpec;
        public final ValueAnimator animator;

        public StateEntry(int[] stateSpec, ValueAnimator animator) {
            this.stateSpec = stateSpec;
            this.animator = animator;
        }
    }

    /**
     * Order matters: updateState takes the first entry whose spec matches, so add more specific
     * specs first.
     */
    public void addStateAnimator(int[] stateSpec, ValueAnimator animator) {
        StateEntry entry = new StateEntry(stateSpec, animator);
        animator.addListener(animatorListener);
        stateAnimators.add(entry);
    }

    /** Cancel the currently running animator. */
    public final void cancelAnimator() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            // Cleared here as well, so a cancelled animator is never treated as running
            // afterwards.
            runningAnimator = null;
        }
    }

    /** Jump the currently running animator to the end. */
    public void jumpToEnd() {
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
    }

    /**
     * Search through the added animators and find a match for current state. Take that animation and
     * start it running.
     *
     * @param drawableState The current drawable state of the view to be used to search for
     *     StateEntries in the StateListAnimator.
     */
    public void updateState(int[] drawableState) {
        StateEntry targetAnimator = null;

        // Search all StateEntries in the StateListAnimator.
        for (int i = 0, count = stateAnimators.size(); i < count; i++) {
            StateEntry entry = stateAnimators.get(i);
            if (StateSet.stateSetMatches(entry.stateSpec, drawableState)) {
                targetAnimator = entry;
                break; // Stop when finding the first matching one.
            }
        }

        // The same entry matching again, or nothing matching twice, leaves the running animation
        // alone instead of restarting it.
        if (targetAnimator == currentEntry) {
            return;
        }
        if (currentEntry != null) {
            // The old animation is cancelled, not ended, so it stops where it is rather than
            // jumping to its final value.
            cancelAnimator();
        }

        // currentEntry may become null when no spec matches, and then nothing runs.
        currentEntry = targetAnimator;
        if (targetAnimator != null) {
            startAnimator(targetAnimator);
        }
    }

    /**
     * Replaces runningAnimator without cancelling the previous one, so callers cancel first.
     */
    public final void startAnimator(@NonNull StateEntry entry) {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }
}
