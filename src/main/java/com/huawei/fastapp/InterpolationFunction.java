/*
 * Abstract curve that is evaluated at a parameter t, either for one component or into a whole
 * array, along with its derivatives. create chooses an implementation from a type code.
 * ConstantInterpolation ignores t entirely: it returns its stored values and reports zero
 * derivatives.
 */
package com.huawei.fastapp;

/**
 * 插值函数。
 */
public abstract class InterpolationFunction {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_CONSTANT = 2;

    public abstract double evaluate(double x, int index);

    public abstract void fillValues(double t, double[] values);

    public abstract void fillValuesFloat(double t, float[] v);

    public abstract double getDerivative(double t, int variable);

    public abstract void fillDerivatives(double t, double[] values);

    public abstract double[] getValues();

    public static InterpolationFunction create(int type, double[] tens, double[][] values) {
        // A single sample time forces the constant curve whatever type was requested;
        // create(TYPE_LINEAR, {0.5}, {{1, 2}}) returns a ConstantInterpolation that yields 1 or 2.
        if (tens.length == 1) {
            type = TYPE_CONSTANT;
        }
        switch (type) {
            case TYPE_DEFAULT:
                return new ArrayInterpolation(tens, values);
            case TYPE_CONSTANT:
                return new ConstantInterpolation(tens[0], values[0]);
            case TYPE_LINEAR:
            // Any unrecognised type code also produces a LinearCurveFit.
            default:
                return new LinearCurveFit(tens, values);
        }
    }

    public static InterpolationFunction createIndexed(int[] order, double[] tens, double[][] values) {
        return new IndexedInterpolation(order, tens, values);
    }

    /**
     * The field value stores the constructor's time t, and coefficients stores the per-component
     * values.
     */
    public static class ConstantInterpolation extends InterpolationFunction {
        public double value;
        public double[] coefficients;

        public ConstantInterpolation(double t, double[] value) {
            this.value = t;
            this.coefficients = value;
        }

        @Override
        public double evaluate(double x, int index) {
            return coefficients[index];
        }

        @Override
        public void fillValues(double t, double[] values) {
            // Copies coefficients.length entries, so the target array must be at least that long.
            System.arraycopy(coefficients, 0, values, 0, coefficients.length);
        }

        @Override
        public void fillValuesFloat(double t, float[] v) {
            for (int i = 0; i < coefficients.length; i++) {
                v[i] = (float) coefficients[i];
            }
        }

        @Override
        public double getDerivative(double x, int index) {
            return 0;
        }

        @Override
        public void fillDerivatives(double t, double[] values) {
            for (int i = 0; i < coefficients.length; i++) {
                values[i] = 0;
            }
        }

        @Override
        public double[] getValues() {
            // Returns the single stored time, not the component values.
            return new double[]{value};
        }
    }
}
