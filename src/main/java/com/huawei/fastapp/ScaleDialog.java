/*
 * A Dialog that scales its content view in when shown and out when dismissed. dismiss only starts
 * the shrink, and the real dismissal runs when that animation ends. A touch-down anywhere the
 * dialog receives it also dismisses it.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

@Deprecated
public class ScaleDialog extends Dialog {
    public static final long HIDE_DURATION = 150;
    public static final long SHOW_DURATION = 250;
    public final View contentView;

    public ScaleDialog(Context context, View view) {
        super(context);
        this.contentView = view;
    }

    public final void animateVisibility(final boolean z) {
        float f;
        float f2;
        // Showing scales from 0 to 1 over 250 ms, and hiding scales from 1 to 0 over 150 ms.
        if (z) {
            f = 0.0f;
        } else {
            f = 1.0f;
        }
        if (z) {
            f2 = 1.0f;
        } else {
            f2 = 0.0f;
        }
        long j = HIDE_DURATION;
        if (z) {
            j = SHOW_DURATION;
        }
        // The start scale is set directly, so each animation starts from its own fixed point even
        // if an earlier one was cut off.
        this.contentView.setScaleX(f);
        this.contentView.setScaleY(f);
        this.contentView.animate().scaleX(f2).scaleY(f2).setDuration(j).setInterpolator(new DialogInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (!z) {
                    // super.dismiss skips the overridden dismiss, which would start another shrink
                    // animation instead of closing.
                    ScaleDialog.super.dismiss();
                }
            }
        }).start();
    }

    @Override // android.app.Dialog
    public void dismiss() {
        animateVisibility(false);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN. The event is consumed, and other actions are left
        // unhandled.
        if (motionEvent.getAction() == 0) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override // android.app.Dialog
    public void show() {
        // A colour of 0 is fully transparent, so only the scaled content shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The animation is set up before super.show, so the view first appears at scale 0.
        animateVisibility(true);
        super.show();
    }
}
