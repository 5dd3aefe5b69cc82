/*
 * Keeps at most one Animator; setAnimator cancels the held one before replacing it, while
 * clearAnimator drops the reference without cancelling it.
 */
package com.huawei.fastapp;

import android.animation.Animator;

import androidx.annotation.Nullable;

public class AnimatorHolder {

    @Nullable
    public Animator animator;

    public void cancelAnimator(){
        if (animator != null) {
            animator.cancel();
        }
    }

    public void clearAnimator() {
        animator = null;
    }

    public void setAnimator(Animator animator) {
        cancelAnimator();
        this.animator = animator;
    }
}
