package com.huawei.fastapp;

public class RationalCurve extends CurveFunction {

    public double ratio;
    public double steepness;
    public static final boolean DEBUG = false;

    public double midpoint;

    /**
     * Constructor of RationalCurve.
     * This constructor will find the center and steepness and store it in the member variable.
     *
     * @param descriptor describes the curve shape
     */
    public RationalCurve(String descriptor) {
        // Reads the first two comma-separated numbers after "(": "f(2, 0.5, 0)" gives steepness 2
        // and midpoint 0.5. A second comma is required, otherwise substring throws.
        this.descriptor = descriptor;

        int openBracket = descriptor.indexOf('(');
        int colon = descriptor.indexOf(',', openBracket);
        steepness = Double.parseDouble(descriptor.substring(openBracket + 1, colon).trim());

        int nextColon = descriptor.indexOf(',', colon + 1);
        midpoint = Double.parseDouble(descriptor.substring(colon + 1, nextColon).trim());
    }

    /**
     * Common forward transform method used for rational curve. Refer to {@link #forwardTransform(double)}.
     *
     * @param lambda lambda
     * @return advanced transform result
     */
    @Override
    public double evaluateForward(double lambda) {
        return forwardTransform(lambda);
    }

    /**
     * Common reverse transform method used for rational curve. Refer to {@link #reverseTransform(double)}.
     *
     * @param v v
     * @return advanced transform result
     */
    @Override
    public double evaluateReverse(double v) {
        return reverseTransform(v);
    }

    public final double reverseTransform(double v) {
        // Returns the slope of forwardTransform at v on both branches; below the midpoint it is
        // s·m²/(v + s(m − v))². Steepness 1 gives slope 1 everywhere.
        if (v < midpoint) {
            return steepness * midpoint * midpoint / (((midpoint - v) * steepness + v) * (steepness * (midpoint - v) + v));
        } else {
            return (midpoint - 1) * steepness * (midpoint - 1) / ((-steepness * (midpoint - v) - v + 1) * (-steepness
                * (midpoint - v) - v + 1));
        }
    }

    public final double forwardTransform(double v) {
        if (v < midpoint) {
            // Steepness 1 reduces this to v; steepness 2, midpoint 0.5 and v 0.25 give 0.125 /
            // 0.75 ≈ 0.167.
            return midpoint * v / (v + steepness * (midpoint - v));
        } else {
            return (1 - midpoint) * (v - 1) / (1 - v - steepness * (midpoint - v));
        }
    }
}
