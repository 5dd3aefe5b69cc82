/*
 * Groups ViewPropertyAnimation objects so they are configured, started and cancelled as one unit,
 * with a started flag that freezes configuration between start and reset. The setters collect
 * settings, and start pushes them onto every child. When a listener is set, every child reports to
 * the single shared childListener, which turns per-child events into one detach and one click
 * notification for the whole set. Once all children have detached, the shared callback clears its
 * counts and calls reset, so the same set can be reconfigured and started again.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

/**
 * AnimatorSet2
 *
 * @description This is AnimatorSet2, a set of view animations started and cancelled together
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class AnimatorSet2 {
    /**
     * Forwards onViewDetached only when the detach count reaches the number of children, e.g. with
     * three animators only the third detach notifies the listener. Only the first click is
     * forwarded until the counts are reset.
     */
    public final EmptyViewCallback childListener = new EmptyViewCallback() {
        private boolean clicked = false;
        private int detachedCount = 0;

        @Override
        public void onViewDetached(View view) {
            detachedCount++;
            if (detachedCount == animators.size()) {
                // The listener is read once into a local, so the null check and the call see the
                // same value.
                ViewActionListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onViewDetached(null);
                }
                // Clearing the counts before the set is reused lets a later start count detaches
                // and clicks from zero again.
                resetState();
            }
        }

        @Override
        public void onViewClicked(View view) {
            if (clicked) {
                return;
            }
            clicked = true;
            ViewActionListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onViewClicked(null);
            }
        }

        private void resetState() {
            detachedCount = 0;
            clicked = false;
            reset();
        }
    };
    public final ArrayList<ViewPropertyAnimation> animators;
    public boolean started;
    public ViewActionListener listener;
    public long duration;
    public Interpolator interpolator;

    /**
     * constructor
     */
    public AnimatorSet2() {
        // -1 marks that no duration was set; start applies any value of zero or more to each
        // child.
        duration = -1;
        animators = new ArrayList<>();
    }

    /**
     * cancel
     */
    public void cancel() {
        if (!started) {
            return;
        }
        for (ViewPropertyAnimation animator : animators) {
            animator.cancel();
        }
        started = false;
    }

    /**
     * reset
     */
    public void reset() {
        started = false;
    }

    /**
     * play
     *
     * @param animator ViewPropertyAnimation
     * @return AnimatorSet2
     */
    public AnimatorSet2 play(ViewPropertyAnimation animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    /**
     * playAfter
     *
     * @param currentAnimator ViewPropertyAnimation
     * @param nextAnimator ViewPropertyAnimation
     * @return AnimatorSet2
     */
    public AnimatorSet2 playAfter(ViewPropertyAnimation currentAnimator, ViewPropertyAnimation nextAnimator) {
        animators.add(currentAnimator);
        // The delay is the current animator's duration read at this moment, e.g. 300 gives
        // nextAnimator a delay of 300; a duration that start applies later is not reflected in it.
        // Unlike play, this adds both animators even while started.
        nextAnimator.setStartDelay(currentAnimator.getDuration());
        animators.add(nextAnimator);
        return this;
    }

    /**
     * setDuration
     *
     * @param duration duration
     * @return AnimatorSet2
     */
    public AnimatorSet2 setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * setInterpolator
     *
     * @param interpolator Interpolator
     * @return AnimatorSet2
     */
    public AnimatorSet2 setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    /**
     * setListener
     *
     * @param listener ViewActionListener
     * @return AnimatorSet2
     */
    public AnimatorSet2 setListener(ViewActionListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * start
     */
    public void start() {
        // A second start while running is ignored, so children are never started twice by this
        // set.
        if (started) {
            return;
        }
        for (ViewPropertyAnimation animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (listener != null) {
                animator.setListener(childListener);
            }
            animator.start();
        }
        started = true;
    }
}
