package com.huawei.fastapp;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * <p>
 * This class provides a simple evaluator for Rect objects. It implements
 * the TypeEvaluator interface in order to be used with ValueAnimators on
 * Rect properties.
 *
 */
public class ReusableRectEvaluator implements TypeEvaluator<Rect> {
    /**
     * When null, a new Rect is returned on every evaluate call. When non-null,
     * reusableRect will be modified and returned on every evaluate.
     */
    public Rect reusableRect;
    /**
     * Construct a ReusableRectEvaluator that returns a new Rect on every evaluate call.
     * To avoid creating an object for each evaluate call,
     * {@link ReusableRectEvaluator#ReusableRectEvaluator(Rect)}
     * should be used whenever possible.
     */
    public ReusableRectEvaluator() {
    }
    /**
     * Constructs a ReusableRectEvaluator that modifies and returns <code>reuseRect</code>
     * in {@link #evaluate(float, Rect, Rect)} calls. The value returned from
     * evaluate should not be cached because it will change over time as the object
     * is reused on each call.
     *
     * @param reuseRect A Rect to be modified and returned by evaluate.
     */
    public ReusableRectEvaluator(Rect reuseRect) {
        reusableRect = reuseRect;
    }
    /**
     * This function returns the result of linearly interpolating the start and
     * end Rect values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation on each of the separate components in the Rect objects
     * (left, top, right, and bottom).
     *
     * <p>If {@link #ReusableRectEvaluator(Rect)} was used to construct this evaluator,
     * the object returned will be the <code>reuseRect</code> passed into the
     * constructor.</p>
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start Rect
     * @param endValue   The end Rect
     * @return A linear interpolation between the start and end values, given the
     *         <code>fraction</code> parameter.
     */
    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // Example: left going from 0 to 100 at fraction 0.25 gives 0 + (int) 25.0 = 25. The cast
        // truncates toward zero, so for a falling value the result rounds toward the start. Going
        // from 100 to 0 at 0.335 gives 100 + (int) -33.5 = 67. A fraction outside 0..1
        // extrapolates past the end points.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);
        // The field is public and read on every call, so replacing or clearing it switches modes
        // immediately.
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            // The values are overwritten in place. If reusableRect is the same object as
            // startValue or endValue, that input changes too and affects later calls.
            reusableRect.set(left, top, right, bottom);
            return reusableRect;
        }
    }
}
