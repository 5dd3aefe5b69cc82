/*
 * Builds one MonotonicCurveFit from the sample times and their rows of values, then answers each
 * InterpolationFunction query straight from that curve: positions through getPos, slopes through
 * getSlope, and the sample times through getTimePoints.
 */
package com.huawei.fastapp;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * The monotone cubic spline through the samples (InterpolationFunction.TYPE_DEFAULT);
 * the curve is computed by constraintlayout-core's MonotonicCurveFit.
 */
public class ArrayInterpolation extends InterpolationFunction {
    public final MonotonicCurveFit curve;

    /**
     * tens[i] is the time of the row values[i]; the index that evaluate and getDerivative take
     * picks one column of those rows.
     */
    public ArrayInterpolation(double[] tens, double[][] values) {
        this.curve = new MonotonicCurveFit(tens, values);
    }

    @Override
    public double evaluate(double x, int index) {
        return curve.getPos(x, index);
    }

    @Override
    public void fillValues(double t, double[] values) {
        curve.getPos(t, values);
    }

    @Override
    public void fillValuesFloat(double t, float[] v) {
        curve.getPos(t, v);
    }

    @Override
    public double getDerivative(double t, int variable) {
        return curve.getSlope(t, variable);
    }

    @Override
    public void fillDerivatives(double t, double[] values) {
        curve.getSlope(t, values);
    }

    @Override
    public double[] getValues() {
        return curve.getTimePoints();
    }
}
