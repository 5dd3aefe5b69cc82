/*
 * Ties an animation to a LoadingIndicator: the start stops its dot drawable, and the end or a
 * cancel clears its animating flag and hides it. The indicator field must be set before the
 * animation runs.
 */
package com.huawei.ascf.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoadingIndicatorAnimationListener extends AnimatorListenerAdapter {
    LoadingIndicator indicator;

    @Override
    public void onAnimationCancel(Animator animation) {
        indicator.animating = false;
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        indicator.animating = false;
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        indicator.indicatorDrawable.stop();
    }
}
