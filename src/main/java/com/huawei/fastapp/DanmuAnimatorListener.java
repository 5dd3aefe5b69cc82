package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

import com.huawei.fastapp.api.component.video.danmu.DanmuView;

/**
 * Follows one danmu text across its line: once the text has wholly entered the line (the animated fraction
 * passes the text's share of the whole move) the line takes the next danmu; at the end the text leaves the line.
 */
public class DanmuAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private final DanmuView danmuView;

    private final TextView textView;

    private final float enteredFraction;

    private boolean entered;

    public DanmuAnimatorListener(DanmuView danmuView, TextView textView, float enteredFraction) {
        this.danmuView = danmuView;
        this.textView = textView;
        this.enteredFraction = enteredFraction;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!entered && animation.getAnimatedFraction() >= enteredFraction) {
            entered = true;
            danmuView.setAvailable(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!entered) {
            entered = true;
            danmuView.setAvailable(true);
        }
        danmuView.removeView(textView);
    }
}
