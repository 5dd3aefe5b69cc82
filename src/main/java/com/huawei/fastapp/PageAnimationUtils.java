/*
 * Plays 300 ms page swap animations between two views. Forward slides the outgoing page right by a
 * full screen while the incoming page arrives from half a screen to the left, and backward mirrors
 * this. All animators in a set run together, with a crossfade added only when the dark theme is
 * not active. An end listener either notifies the caller or resets the page's position.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.huawei.quickapp.framework.utils.QAViewUtils;

public class PageAnimationUtils {
    public static final String TAG = "PageAnimationUtils";

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static void playForwardTransition(Context context, View outPage, View inPage, OnAnimationEndListener onAnimationEndListener) {
        final int screenWidth = QAViewUtils.getScreenWidth(context);
        // Half the screen width, for example 540 px on a 1080 px screen, so the page passing
        // underneath travels half as far as the other one.
        final int shift = screenWidth >> 1;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(outPage, "translationX", 0, screenWidth);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(inPage, "translationX", -shift, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // The alpha crossfade is added only in the non-dark theme; in dark mode the pages only
        // slide.
        if (!ActivityUtils.isDarkThemeActive(context)) {
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(outPage, "alpha", 1f, 0);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(inPage, "alpha", 0, 1f);
            animatorSet.playTogether(animator2, animator3, animator1, animator4);
        } else {
            animatorSet.playTogether(animator2, animator1);
        }
        animatorSet.setDuration(300);
        // The callback is optional and fires once the whole set has ended.
        if (onAnimationEndListener != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onAnimationEndListener.onAnimationEnd();
                    super.onAnimationEnd(animation);
                }
            });
        }
        animatorSet.start();
    }

    public static void playBackwardTransition(Context context, View inPage, View outPage) {
        final int screenWidth = QAViewUtils.getScreenWidth(context);
        final int shift = screenWidth >> 1;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(inPage, "translationX", screenWidth, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(outPage, "translationX", 0, -shift);
        AnimatorSet animatorSet = new AnimatorSet();
        if (!ActivityUtils.isDarkThemeActive(context)) {
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(inPage, "alpha", 0, 1f);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(outPage, "alpha", 1f, 0);
            animatorSet.playTogether(animator1, animator3, animator2, animator4);
        } else {
            animatorSet.playTogether(animator1, animator2);
        }
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Moves the out page back to x 0 after it slid half a screen left, so it does not
                // stay offset.
                outPage.setX(0f);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }
}
