/*
 * Turns vertical drags on a view into slide callbacks. The first movement fixes the gesture's
 * direction, later moves report the step since the previous event, and lifting or cancelling
 * reports the end of the slide. The enable flags and touchSlop decide which callbacks fire, and
 * listener must be set before a drag reaches any of them.
 */
package com.huawei.fastapp;

import android.view.MotionEvent;
import android.view.View;

/**
 * slide touch listener
 */
public class SlideTouchListener implements View.OnTouchListener {
    public boolean upEnabled = true;
    public boolean downEnabled = false;
    public boolean touchEnabled = true;
    public boolean forceMove = false;
    /**
     * Gesture state reset on up or cancel. At most one of movingDown and movingUp is true, fixed
     * by the first move whose y differs from the last recorded y.
     */
    public boolean dragStarted = false;
    public boolean movingDown = false;
    public boolean movingUp = false;
    public int touchSlop = 0;
    public float lastY;
    public SlideCallback listener;

    /**
     * set listener
     *
     * @param l SlideCallback
     */
    public void setListener(SlideCallback l) {
        this.listener = l;
    }

    /**
     * set touch enable
     *
     * @param canTouch boolean
     */
    public void setTouchEnabled(boolean canTouch) {
        this.touchEnabled = canTouch;
    }

    /**
     * set touch slop
     *
     * @param touchSlop touchSlop
     */
    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /**
     * set up enable
     *
     * @param upEnable boolean
     */
    public void setUpEnabled(boolean upEnable) {
        this.upEnabled = upEnable;
    }

    /**
     * set down enable
     *
     * @param downEnabled boolean
     */
    public void setDownEnabled(boolean downEnabled) {
        this.downEnabled = downEnabled;
    }

    /**
     * set force move
     *
     * @param forceMove boolean
     */
    public void setForceMove(boolean forceMove) {
        this.forceMove = forceMove;
    }

    /**
     * onTouch event in slide touch listener
     *
     * @param v View
     * @param event MotionEvent
     * @return if handle this event
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // upEnabled gates the downward callbacks and downEnabled gates the upward ones,
                // both in this branch and in the move branch.
                if (upEnabled && movingDown) {
                    listener.onSlideDownEnd();
                }

                if (downEnabled && movingUp) {
                    listener.onSlideUpEnd();
                }

                dragStarted = false;
                movingDown = false;
                movingUp = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragStarted) {
                    movingDown = event.getY() > lastY;
                    movingUp = event.getY() < lastY;
                    if (movingDown || movingUp) {
                        dragStarted = true;
                    }
                }
                // Without forceMove, steps are reported only while y, in the view's coordinates,
                // lies strictly between 0 and touchSlop; with the default touchSlop of 0, no
                // position qualifies.
                if (forceMove || event.getY() < touchSlop && event.getY() > 0) {
                    if (upEnabled && movingDown) {
                        // The step is signed: lastY 100 and y 112 give onSlideDown(12), while an
                        // upward step of the same size gives onSlideUp(-12).
                        listener.onSlideDown(event.getY() - lastY);
                    }

                    if (downEnabled && movingUp) {
                        listener.onSlideUp(event.getY() - lastY);
                    }
                }

                // lastY advances on every move, even outside the slop band, so a reported step
                // never includes the distance of skipped events.
                lastY = event.getY();
                return true;
            default:
                return false;
        }
    }
}
