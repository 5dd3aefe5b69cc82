/*
 * Animator listener that hides its view when the animation ends. It uses View.INVISIBLE (4), so
 * the view keeps its layout space, then calls the adapter's own handler.
 */
package com.baidu.mapapi.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class bc extends AnimatorListenerAdapter {
    final View a;
    final WearMapView b;

    public bc(WearMapView wearMapView, View view) {
        this.b = wearMapView;
        this.a = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.a.setVisibility(4);
        super.onAnimationEnd(animator);
    }
}
