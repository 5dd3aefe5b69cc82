/*
 * Turns raw touch events on a view into swipe gestures and reports a direction to the subclass.
 * ACTION_DOWN records the start point and obtains a VelocityTracker, and every later event is fed
 * to that tracker. On ACTION_UP, a move past a distance threshold along the dominant axis with
 * enough velocity calls onSwipe. ACTION_CANCEL, or a release with too little velocity, frees the
 * tracker.
 */
package com.huawei.quickapp.framework.ui.view;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * class for gesture delegate
 */
public abstract class SwipeDelegate implements View.OnTouchListener {

    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String UP = "up";
    private static final String DOWN = "down";
    private static final String DIRECTION = "direction";
    private static final String TAG = "SwipeDelegate";
    /**
     * Start coordinates from ACTION_DOWN, subtracted from the ACTION_UP position to get the
     * displacement.
     */
    private float mX;
    private float mY;
    /**
     * Null means no gesture is being tracked; set on ACTION_DOWN and nulled by restore.
     */
    private VelocityTracker mVelocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private boolean isSetListener = false;
    private QASDKInstance qaSDKInstance = null;

    public SwipeDelegate(QASDKInstance instance) {
        qaSDKInstance = instance;

        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
    }

    /**
     * get the swipe destance .
     *
     * @param instance instance
     * @return destance of swipe
     */
    private int getDestance(QASDKInstance instance) {
        int swipeDestance;
        boolean isDesignWidth = QAViewUtils.isDesignWidthDevice(instance);
        // The threshold string depends on whether the device is at design width; Attributes.getInt
        // converts it to an int for this instance.
        String destancePx = isDesignWidth ? "14.4px" : "30px";
        swipeDestance = Attributes.getInt(instance, destancePx);
        return swipeDestance;
    }

    private void onActionUp(QASDKInstance instance, MotionEvent motionEvent) {
        float xDistance = motionEvent.getX() - mX;
        float yDistance = motionEvent.getY() - mY;
        float xMoveAbs = Math.abs(xDistance);
        float yMoveAbs = Math.abs(yDistance);
        int swipeDestance = getDestance(instance);
        // Moves within the threshold on both axes produce no callback, and the tracker is not
        // released here.
        if (mVelocityTracker != null && (xMoveAbs > swipeDestance || yMoveAbs > swipeDestance)) {
            int pointerId = motionEvent.getPointerId(0);
            // A unit of 1000 gives pixels per second, capped at the platform maximum fling
            // velocity.
            mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocityX = mVelocityTracker.getXVelocity(pointerId);
            float velocityY = mVelocityTracker.getYVelocity(pointerId);

            Map<String, Object> directions = new HashMap<>(1);
            // For example, a displacement of x=-50, y=20 with an x velocity of -800 above the
            // minimum gives "left". On a tie, horizontal is tried first and vertical is still
            // tried if that fails.
            if (xMoveAbs >= yMoveAbs && Math.abs(velocityX) > minFlingVelocity) {
                directions.put(DIRECTION, xDistance < 0 ? LEFT : RIGHT);
            } else if (yMoveAbs >= xMoveAbs && Math.abs(velocityY) > minFlingVelocity) {
                directions.put(DIRECTION, yDistance < 0 ? UP : DOWN);
            }
            if (!directions.isEmpty()) {
                this.onSwipe(directions);
            } else {
                // No axis had enough velocity, so the tracker is released without a callback.
                restore();
            }
        }
    }

    private void restore() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        onTouchEvent(qaSDKInstance, motionEvent);
        // The event is consumed only while no listener has been flagged.
        return !isSetListener;
    }

    /**
     * dispatch touch event to gesture. .
     *
     * @param instance    instance
     * @param motionEvent motion event
     */
    public void onTouchEvent(QASDKInstance instance, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Masking removes the pointer index bits, so multi-touch action codes still match.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mX = motionEvent.getX();
                mY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(instance, motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                restore();
                break;
            default:
        }
        // This runs after the switch, so on ACTION_UP the velocity was computed before the up
        // event itself was added.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(motionEvent);
        }
    }

    /**
     * The map holds a single "direction" entry of left, right, up or down.
     */
    public abstract void onSwipe(Map<String, Object> swipeDirection);

    /**
     * set whether a listener is set; touch events are consumed only when it is not.
     *
     * @param isTrue isTrue
     */
    public void setListenerTrue(boolean isTrue) {
        isSetListener = isTrue;
    }

}
