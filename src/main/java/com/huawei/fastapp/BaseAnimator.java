/*
 * Abstract base for animator wrappers that holds preallocated value buffers and an optional
 * AnimationController, while subclasses supply start, cancel, pause, resume, reset and listener
 * wiring.
 */
package com.huawei.fastapp;

import android.animation.Animator;

import androidx.annotation.NonNull;

public abstract class BaseAnimator<T extends Animator> {

    public final int[] intValues;

    public final float[] floatValues;

    public AnimationController controller;

    /**
     * For count values, floatValues gets two slots per value and intValues gets one, so a count of
     * 3 gives 6 floats and 3 ints.
     */
    public BaseAnimator(int count) {
        floatValues = new float[count * 2];
        intValues = new int[count];
    }

    public abstract void start();

    public abstract void cancel();

    public abstract void addListener(@NonNull AnimationCallbacks.AnimationCallbackAdapter callback);

    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    /**
     * The cast makes this float division, so index 5, from 2 and count 6 give 0.5, and a count of
     * 0 gives Infinity or NaN instead of throwing.
     */
    public float computeFraction(int currentIndex, int from, int count) {
        return (float) (currentIndex - from) / count;
    }

    public void setController(@NonNull AnimationController controller) {
        this.controller = controller;
    }
}
