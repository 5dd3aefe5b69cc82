package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

/**
 * Propagation that delays Views by their distance from the center of the transition's epicenter
 * Rect, or from the center of the scene root if no epicenter was provided. Disappearing Views
 * propagate in reverse of appearing Views.
 */
public class CirclePropagation extends VisibilityPropagation {

    public float propagationSpeed = 3.0f;

    /**
     * Sets the speed in which the propagation of multiple Views moves. A higher speed
     * propagates faster and a lower speed slower.
     *
     * @param propagationSpeed The speed that Views appear and disappear. The default
     *                         value is 3. A speed of 0 is invalid and throws an
     *                         IllegalArgumentException.
     */
    public void setPropagationSpeed(float propagationSpeed) {
        if (propagationSpeed == 0) {
            throw new IllegalArgumentException("propagationSpeed may not be 0");
        }
        this.propagationSpeed = propagationSpeed;
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                              TransitionValues startValues, TransitionValues endValues) {
        if (null == startValues && null == endValues) {
            return 0;
        }
        TransitionValues values;
        int directionMultiplier;
        // Disappearing views get a negative multiplier, so their delays run in reverse of
        // appearing views.
        if (null == endValues || getViewVisibility(startValues) == View.VISIBLE) {
            values = startValues;
            directionMultiplier = -1;
        } else {
            values = endValues;
            directionMultiplier = 1;
        }
        int viewCenterX = getViewX(values);
        int viewCenterY = getViewY(values);

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (null != epicenter) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            // With no epicenter, uses the on-screen center of the scene root, including its
            // translation. Width and height are halved with integer division.
            epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2) + sceneRoot.getTranslationY());
        }

        // Distance as a fraction of the root's diagonal. In a 300x400 root the diagonal is 500, so
        // a view 250 away gives 0.5.
        float distanceFraction = distance(viewCenterX, viewCenterY, epicenterX, epicenterY)
                / distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());

        long duration = transition.getDuration();
        // A negative duration means none was set, so 300 ms is used instead.
        if (duration < 0) {
            duration = 300;
        }
        // A duration of 300, speed 3 and fraction 0.5 give 50 ms, or -50 for a disappearing view.
        return Math.round((duration * directionMultiplier) / propagationSpeed * distanceFraction);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }
}
