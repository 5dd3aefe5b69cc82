package com.huawei.fastapp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Touch listener of a banner page's pictures: a press released within 500 ms that moved less than
 * the touch slop sideways is a click, reported to the card's callbacks (held weakly) - the same rule
 * as the topbanner pager's own listener.
 */
public class BannerTouchListener implements View.OnTouchListener {
    private static final long CLICK_TIMEOUT_MS = 500;

    private final WeakReference<ActionCallbacks> callbacksRef;

    private final int touchSlop;

    private long downTime;

    private float downX;

    public BannerTouchListener(WeakReference<ActionCallbacks> callbacksRef, int touchSlop) {
        this.callbacksRef = callbacksRef;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_UP:
                if (SystemClock.elapsedRealtime() - downTime < CLICK_TIMEOUT_MS
                    && Math.abs(downX - motionEvent.getX()) < touchSlop) {
                    ActionCallbacks callbacks = BooleanParser.getReferent(callbacksRef);
                    if (callbacks != null) {
                        callbacks.onClick();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
