/*
 * Wraps a single ArcCurveFit built from the segment modes, the sample times and the sample rows,
 * and answers every InterpolationFunction query by delegating to it. Positions come from getPos,
 * and slopes come from getSlope.
 */
package com.huawei.fastapp;

import androidx.constraintlayout.core.motion.utils.ArcCurveFit;

/**
 * The quarter-ellipse arcs between the samples, one arc mode per segment (InterpolationFunction.createIndexed);
 * the curve is computed by constraintlayout-core's ArcCurveFit.
 */
public class IndexedInterpolation extends InterpolationFunction {
    /**
     * Built once in the constructor. Every position, slope and time query reads this one fit.
     */
    public final ArcCurveFit curve;

    public IndexedInterpolation(int[] order, double[] tens, double[][] values) {
        this.curve = new ArcCurveFit(order, tens, values);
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
        // These are the time points the fit was built from, the tens array, not the sampled
        // values.
        return curve.getTimePoints();
    }
}
