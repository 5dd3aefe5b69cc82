package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;

/**
 * Delays the start of each child transition according to the distance of its view
 * from the slide edge of the scene root.
 *
 * <p>The delay is the transition duration (300ms when unset) divided by the propagation
 * speed and scaled by the view's distance relative to the scene width or height.
 * Views that appear get a positive delay, views that disappear a negative one.</p>
 *
 * <p>{@link Gravity#START} and {@link Gravity#END} are resolved to left or right
 * according to the layout direction of the scene root.</p>
 */
public class SlidePropagation extends TransitionPropagation {

    public float propagationSpeed = 3f;

    public int slideEdge = Gravity.BOTTOM;

    public SlidePropagation() {
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                                  TransitionValues2 startValues, TransitionValues2 endValues) {
        // With neither start nor end values there is nothing to place, so there is no delay.
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        TransitionValues2 positionValues = startValues;
        Rect epicenter = transition.G();
        // A view visible at the start is leaving: it is measured at its start position and the
        // delay becomes negative.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            directionMultiplier = -1;
        } else {
            positionValues = endValues;
        }
        int viewCenterX = getViewX(positionValues);
        int viewCenterY = getViewY(positionValues);
        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        // Scene bounds include the root's translation, matching on-screen view centers.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // Without an epicenter, the scene center is used.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        float distance = computeDistance(sceneRoot, viewCenterX, viewCenterY,
                epicenterX, epicenterY, left, top, right, bottom);
        float maxDistance = getEdgeSize(sceneRoot);
        float distanceFraction = distance / maxDistance;
        long duration = transition.F();
        if (duration < 0) {
            duration = 300;
        }
        // With duration 300, speed 3 and a distance fraction of 0.5: 300 / 3 × 0.5 = 50 ms, or -50
        // for a leaving view.
        return Math.round(duration * directionMultiplier / propagationSpeed * distanceFraction);
    }

    /**
     * The distance is from the edge opposite the slide edge plus the perpendicular offset from the
     * epicenter. For BOTTOM with top 0, view (250, 400) and epicenter x 200: 400 + 50 = 450. Other
     * edges give 0.
     */
    public final int computeDistance(View sceneRoot, int viewCenterX, int viewCenterY,
                                int epicenterX, int epicenterY, int left, int top, int right,
                                int bottom) {
        int distance = 0;
        int slideEdg = slideEdge;
        if (slideEdg == Gravity.START) {
            slideEdg = (ViewCompat.Z(sceneRoot) == View.LAYOUT_DIRECTION_RTL)
                    ? Gravity.RIGHT : Gravity.LEFT;
        } else if (slideEdg == Gravity.END) {
            slideEdg = (ViewCompat.Z(sceneRoot) == View.LAYOUT_DIRECTION_RTL)
                    ? Gravity.LEFT : Gravity.RIGHT;
        }
        switch (slideEdg) {
            case Gravity.LEFT:
                distance = right - viewCenterX
                        + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.TOP:
                distance = bottom - viewCenterY
                        + Math.abs(epicenterX - viewCenterX);
                break;
            case Gravity.RIGHT:
                distance = viewCenterX - left
                        + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.BOTTOM:
                distance = viewCenterY - top
                        + Math.abs(epicenterX - viewCenterX);
                break;
            default:
        }
        return distance;
    }

    /**
     * Width for horizontal edges, including START and END; height otherwise.
     */
    public final int getEdgeSize(ViewGroup sceneRoot) {
        if (slideEdge == Gravity.LEFT
                || slideEdge == Gravity.RIGHT
                || slideEdge == Gravity.START
                || slideEdge == Gravity.END) {
            return sceneRoot.getWidth();
        }
        return sceneRoot.getHeight();
    }

    /**
     * Sets the speed at which Views sliding into or out of the scene propagate.
     * By default the speed is 3.
     *
     * @param speed The speed at which Views sliding into or out of the scene propagate.
     *              Must not be zero.
     */
    public void setPropagationSpeed(float speed) {
        if (speed == 0) {
            throw new IllegalArgumentException("propagationSpeed may not be 0");
        }
        propagationSpeed = speed;
    }

    /**
     * Sets the edge of the scene to use for calculating the distance. By default,
     * this slide edge is set to Gravity.BOTTOM.
     *
     * @param slideEdge The edge of the scene to use for the distance calculation.
     */
    public void setSlideEdge(int slideEdge) {
        this.slideEdge = slideEdge;
    }

}
