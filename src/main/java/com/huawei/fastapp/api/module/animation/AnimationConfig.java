/*
 * Parses an animation options JSON object into duration, easing, delay, iteration count and fill
 * mode. Each field keeps its default unless its option is present and valid. The constructor runs
 * every parser once, and a null object leaves all defaults. getBezierPoints hands out a copy, so
 * callers cannot change the stored control points.
 */
package com.huawei.fastapp.api.module.animation;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

/**
 * AnimationConfig
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class AnimationConfig {
    private static final String KEY_DURATION = "duration";
    private static final String KEY_EASING = "easing";
    private static final String KEY_DELAY = "delay";
    private static final String KEY_ITERATIONS = "iterations";
    private static final String KEY_FILL = "fill";
    private static final int BEZIER_POINT_COUNT = 4;
    private static final String EASING_LINEAR = "linear";
    private static final String EASING_EASE_IN = "ease-in";
    private static final String EASING_EASE_OUT = "ease-out";
    private static final String EASING_EASE_IN_OUT = "ease-in-out";
    private static final String EASING_CUBIC_BEZIER = "cubic-bezier";
    private static final String FILL_FORWARDS = "forwards";
    /**
     * Defaults: no duration, no delay, one iteration, fill "none", linear easing and no Bezier
     * points.
     */
    private long duration = 0;
    private long delay = 0;
    private int iterations = 1;
    private String fill = "none";
    private String easing = "linear";
    /**
     * Names accepted as plain easing values; matchEasing maps any other name to linear.
     */
    private String[] easingNames = {EASING_LINEAR, EASING_EASE_IN, EASING_EASE_OUT,
        EASING_EASE_IN_OUT};
    /**
     * Set only by a cubic-bezier easing with four parts; null otherwise.
     */
    private float[] bezierPoints;

    /**
     * create AnimationConfig with options json object
     *
     * @param options options
     */
    public AnimationConfig(JSONObject options) {
        parseOptions(options);
    }

    private void parseOptions(JSONObject options) {
        if (options == null) {
            return;
        }
        parseDuration(options);
        parseEasing(options);
        parseDelay(options);
        parseIterations(options);
        parseFill(options);
    }

    private void parseFill(JSONObject options) {
        if (options.containsKey(KEY_FILL)) {
            String fill = options.getString(KEY_FILL);
            // Only "forwards" is recognized; any other value keeps "none".
            if (FILL_FORWARDS.equals(fill)) {
                this.fill = FILL_FORWARDS;
            }
        }
    }

    private void parseIterations(JSONObject options) {
        if (options.containsKey(KEY_ITERATIONS)) {
            // An iterations key with a null value sets -1. A number above 1 replaces the default,
            // while 0, 1 or a negative number leaves it at 1.
            if (options.getString(KEY_ITERATIONS) == null) {
                iterations = -1;
            } else {
                int iterations = options.getIntValue(KEY_ITERATIONS);
                if (iterations > 1) {
                    this.iterations = iterations;
                }
            }
        }
    }

    private void parseDelay(JSONObject options) {
        if (options.containsKey(KEY_DELAY)) {
            long delay = options.getLongValue(KEY_DELAY);
            // A delay of zero or below is ignored, keeping 0.
            if (delay > 0) {
                this.delay = delay;
            }
        }
    }

    private void parseEasing(JSONObject options) {
        if (options.containsKey(KEY_EASING)) {
            String easing = options.getString(KEY_EASING);
            if (easing == null) {
                return;
            }
            easing = easing.trim();
            // indexOf equal to 0 is a prefix test. For example, "cubic-bezier(0.25, 0.1, 0.25, 1)"
            // strips to "0.25, 0.1, 0.25, 1" and splits into four parts. Float.parseFloat trims
            // the spaces, giving points 0.25, 0.1, 0.25 and 1.
            if (easing.indexOf(EASING_CUBIC_BEZIER) == 0) {
                String p = easing.substring(EASING_CUBIC_BEZIER.length());
                String[] bezier = p.replace("(", "").replace(")", "").split(",");
                // A part count other than four leaves easing and bezierPoints as they were. A part
                // that is not a number throws NumberFormatException out of the constructor.
                if (bezier.length == BEZIER_POINT_COUNT) {
                    float bezierP1X = Float.parseFloat(bezier[0]);
                    float bezierP1Y = Float.parseFloat(bezier[1]);
                    float bezierP2X = Float.parseFloat(bezier[2]);
                    bezierPoints = new float[BEZIER_POINT_COUNT];
                    bezierPoints[0] = bezierP1X;
                    bezierPoints[1] = bezierP1Y;
                    bezierPoints[2] = bezierP2X;
                    float bezierP2Y = Float.parseFloat(bezier[3]);
                    bezierPoints[3] = bezierP2Y;
                    this.easing = EASING_CUBIC_BEZIER;
                }
            } else {
                // A named easing clears any earlier Bezier points.
                bezierPoints = null;
                this.easing = matchEasing(easingNames, easing);
            }
        }
    }

    private void parseDuration(JSONObject options) {
        if (options.containsKey(KEY_DURATION)) {
            long duration = options.getLongValue(KEY_DURATION);
            // A duration of zero or below keeps the default 0.
            if (duration > 0) {
                this.duration = duration;
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, so "ease-in" is kept as it is, while "Ease-In" becomes
     * linear.
     */
    private String matchEasing(String[] easingsArray, String matchEasing) {
        for (String easingName : easingsArray) {
            if (easingName.equals(matchEasing)) {
                return matchEasing;
            }
        }
        return EASING_LINEAR;
    }


    public long getDuration() {
        return duration;
    }

    public String getEasing() {
        return easing;
    }

    public long getDelay() {
        return delay;
    }

    public int getIterations() {
        return iterations;
    }

    public String getFill() {
        return fill;
    }

    public float[] getBezierPoints() {
        // Returns an empty array, not null, when no cubic-bezier easing was parsed.
        if (bezierPoints != null) {
            return Arrays.copyOf(bezierPoints, bezierPoints.length);
        } else {
            return new float[0];
        }
    }
}
