/*
 * Maps a CSS-style timing-function value to an Android Interpolator. getTiming first tests exact
 * keywords, then the "cubic-bezier" name paired with an explicit four-number array. It then parses
 * "cubic-bezier(...)" or "steps(...)" text and treats step-start and step-end as one-step
 * shorthands. Anything unrecognised, and any text whose numbers fail to parse, yields a
 * LinearInterpolator.
 */
package com.huawei.quickapp.framework.ui.component.animation;

import android.text.TextUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class TimingFactory {

    private static final String OPTIONS_EASING_CUBIC = "cubic-bezier";
    private static final String OPTIONS_STEPS = "steps";

    private TimingFactory() {
    }

    /**
     * func must not be null: a null name passes every equals test and then throws
     * NullPointerException at the first contains call.
     */
    public static Interpolator getTiming(String func, float[] cubicBezier) {
        if ("linear".equals(func)) {
            return new LinearInterpolator();
        } else if ("ease".equals(func)) {
            return new EaseInterpolator();
        } else if ("ease-in".equals(func)) {
            return new EaseInInterpolator();
        } else if ("ease-out".equals(func)) {
            return new EaseOutInterpolator();
        } else if ("ease-in-out".equals(func)) {
            return new EaseInOutInterpolator();
        } else if ("cubic-bezier".equals(func) && cubicBezier != null && cubicBezier.length == 4) {
            return new CubicBezierInterpolator(
                    cubicBezier[0], cubicBezier[1], cubicBezier[2], cubicBezier[3]);
        } else if (func.contains(OPTIONS_EASING_CUBIC)) {
            return prepareCubicInterpolator(func);
        } else if (func.contains(OPTIONS_STEPS)) {
            return prepareStepInterpolator(func);
        } else if ("step-start".equals(func)) {
            return prepareStepInterpolator(OPTIONS_STEPS + "(1, jump-start)");
        } else if ("step-end".equals(func)) {
            return prepareStepInterpolator(OPTIONS_STEPS + "(1, jump-end)");
        } else {
            return new LinearInterpolator();
        }
    }

    /**
     * prepare Cubic Interpolator for easing options
     *
     * @param easing easing options
     * @return Interpolator
     */

    private static Interpolator prepareCubicInterpolator(String easing) {
        if (TextUtils.isEmpty(easing) || !easing.contains(OPTIONS_EASING_CUBIC)
                || !easing.contains("(") || !easing.contains(")")) {
            return new LinearInterpolator();
        }
        ArrayList<Float> roots = new ArrayList<>();
        try {
            // The text between the first "(" and the last ")" is stripped of whitespace and split
            // on commas. For example, "cubic-bezier(0.25, 0.1, 0.25, 1)" yields 0.25, 0.1, 0.25
            // and 1.
            String sub = easing.substring(easing.indexOf("(") + 1, easing.lastIndexOf(")"));
            String noSpaces = sub.replaceAll("\\s", "");
            String[] s = noSpaces.split(",");
            for (String value : s) {
                roots.add(Float.parseFloat(value));
            }
        } catch (NumberFormatException ex) {
            // invalid values fall back to a linear interpolator below
        }

        // A parse failure part way through, or a count other than four, falls back to linear.
        if (roots.size() == 4) {
            return new CubicBezierInterpolator(
                    roots.get(0), roots.get(1), roots.get(2), roots.get(3));
        }
        return new LinearInterpolator();
    }

    /**
     * @param easing easing options
     * @return Interpolator
     */
    private static Interpolator prepareStepInterpolator(String easing) {
        if (TextUtils.isEmpty(easing) || !easing.contains(OPTIONS_STEPS)
                || !easing.contains("(") || !easing.contains(")")) {
            return new LinearInterpolator();
        }
        try {
            String sub = easing.substring(easing.indexOf("(") + 1, easing.lastIndexOf(")"));
            String noSpaces = sub.replaceAll("\\s", "");
            String[] s = noSpaces.split(",");
            // For "steps(4, start)", the count is 4 and the direction is "start". A missing
            // direction defaults to "end", and an unknown one becomes JUMP_NONE through
            // findStepDirection.
            int step = Integer.parseInt(s[0]);
            String direction = (s.length > 1) ? s[1] : "end";
            StepsInterpolator.StepDirection stepDirection =
                    StepsInterpolator.StepDirection.findStepDirection(direction);
            return new StepsInterpolator(step, stepDirection);
        } catch (NumberFormatException ex) {
            // invalid step count falls back to a linear interpolator below
        }
        return new LinearInterpolator();
    }
}
