/*
 * Turns raw touch events into calls on a drawing listener: onTouchEvent first feeds the event to
 * the scale detector, then updates which pointer is tracked, then advances the drag state.
 * Movement past the touch slop becomes lineTo deltas, a fast enough release becomes quadTo with
 * the negated velocity, each valid scale step becomes smoothCurveTo, and the end of a scale
 * gesture calls close. The tracked pointer, its index, the last focus point and the velocity
 * tracker are shared between these steps, so updateActivePointer must run before handleDragState
 * for each event.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Tracks drag, fling and scale gestures and forwards them to a listener.
 */
public class ScaleGestureTracker implements ScaleGestureDetector.OnScaleGestureListener {
    public static final int INVALID_POINTER_ID = -1;

    public int activePointerId = INVALID_POINTER_ID;

    /**
     * Can become -1 when findPointerIndex does not find the tracked id; the pointer getters catch
     * the resulting exception and fall back to getX() and getY().
     */
    public int activePointerIndex = 0;

    public final ScaleGestureDetector scaleDetector;

    public final PathDrawer listener;

    public VelocityTracker velocityTracker;

    public boolean dragging;

    public final float minFlingVelocity;

    public final float touchSlop;

    public float lastFocusX;

    public float lastFocusY;

    public ScaleGestureTracker(Context context, PathDrawer listener) {
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.listener = listener;
        // Slop and minimum fling velocity come scaled to the display's density, so both thresholds
        // are in pixels.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    public final float getPointerX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getPointerY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public final void updateActivePointer(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to index 1 if it was index 0,
                    // otherwise to index 0, and the focus resets to that pointer so the next move
                    // does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastFocusX = ev.getX(newPointerIndex);
                    lastFocusY = ev.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }

        // Runs for every action; once the id is invalid, as after ACTION_UP, the lookup uses
        // pointer id 0.
        final int pointerIndex = ev.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        activePointerIndex = pointerIndex;
    }

    public final void handleDragState(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                lastFocusX = getPointerX(ev);
                lastFocusY = getPointerY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getPointerX(ev);
                final float y = getPointerY(ev);

                // Until dragging starts, lastFocus stays at the down position, so these deltas
                // grow from that point. Example: with a slop of 8 and a move of (6, 8) the
                // distance is 10, dragging begins and lineTo receives (6, 8).
                final float deltaX = x - lastFocusX;
                final float deltaY = y - lastFocusY;

                if (!dragging) {
                    dragging = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) >= touchSlop;
                }

                if (dragging) {
                    listener.lineTo(deltaX, deltaY);

                    lastFocusX = x;
                    lastFocusY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            // A cancel drops the tracker without a fling, but dragging keeps its value until the
            // next down resets it.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastFocusX = getPointerX(ev);
                    lastFocusY = getPointerY(ev);

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity();
                    final float vY = velocityTracker.getYVelocity();

                    // The larger component decides: a vX of -300 and a vY of 50 compares 300
                    // against the minimum.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.quadTo(lastFocusX, lastFocusY, -vX, -vY);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        final int action = event.getActionMasked();
        updateActivePointer(action, event);
        handleDragState(action, event);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();

        // Returning false tells the detector the event was not handled, so it keeps measuring from
        // its previous baseline and no bad factor reaches the listener.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }

        listener.smoothCurveTo(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to report onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.close();
    }
}
