/*
 * Fits a cubic spline through a sequence of multi-dimensional points, one spline per dimension,
 * and samples it by a fraction of the total arc length. initialize transposes the points into
 * per-dimension arrays, solves each with createSegments, then estimates each segment's length from
 * chords between sampled parameter values. The sampling methods map t in [0,1] to a distance, walk
 * segmentLengths to find the segment, and evaluate that segment's cubic at the local fraction.
 * initialize must run before any sampling method.
 */
package com.huawei.fastapp;

/**
 * 参数化三次样条曲线类
 *
 */
public class ParametricSpline {
    /**
     * Indexed [dimension][point], the transpose of the input rows.
     */
    public double[][] valuesByDimension;
    /**
     * Indexed [dimension][segment]; each dimension holds pointCount - 1 segments.
     */
    public CubicSegment[][] coefficients;
    /**
     * Approximate length of each segment measured across all dimensions together; totalLength is
     * their sum.
     */
    public double[] segmentLengths;
    public double totalLength;
    public int pointCount;
    public int dimensions;

    public ParametricSpline() {
    }

    public ParametricSpline(double[][] dataPoints) {
        initialize(dataPoints);
    }

    /**
     * Solves the tridiagonal system with diagonal 2, 4, ..., 4, 2 and off-diagonal 1 for the slope
     * at each point: the forward sweep keeps modified super-diagonal values in cp and right sides
     * in fp, and back substitution fills gp. Each segment i becomes a cubic on local t in [0,1]
     * from value i to value i+1 with those end slopes. n below 2 fails indexing cp at -1.
     */
    public static CubicSegment[] createSegments(int n, double[] pointValues) {
        double[] cp = new double[n];
        double[] fp = new double[n];
        double[] gp = new double[n];

        int lastPoint = n - 1;
        cp[0] = 1.0f / 2.0f;
        // Fill column & intermediary values
        for (int i = 1; i < lastPoint; i++) {
            cp[i] = 1.0f / (4.0f - cp[i - 1]);
        }
        cp[lastPoint] = 1.0f / (2.0f - cp[lastPoint - 1]);

        // start row

        fp[0] = (pointValues[1] - pointValues[0]) * 3 * cp[0];
        // Fill all middle points
        for (int i = 1; i < lastPoint; i++) {
            fp[i] = ((pointValues[i + 1] - pointValues[i - 1]) * 3 - fp[i - 1]) * cp[i];
        }
        // last point
        fp[lastPoint] = ((pointValues[lastPoint] - pointValues[lastPoint - 1]) * 3 - fp[lastPoint - 1]) * cp[lastPoint];
        gp[lastPoint] = fp[lastPoint];

        // Back solve for all p values.
        for (int i = lastPoint - 1; i >= 0; i--) {
            gp[i] = fp[i] - cp[i] * gp[i + 1];
        }

        CubicSegment[] curves = new CubicSegment[lastPoint];

        for (int i = 0; i < lastPoint; i++) {
            double a = pointValues[i];
            double b = gp[i];
            // Example: values 0 and 1 give cp 0.5 and 2/3, fp 1.5 and 1, gp 1 and 1, so a 0, b 1,
            // c 0, d 0, which is the straight line t.
            double c = 3 * (pointValues[i + 1] - pointValues[i]) - 2 * gp[i] - gp[i + 1];
            double d = 2 * (pointValues[i] - pointValues[i + 1]) + gp[i] + gp[i + 1];
            curves[i] = new CubicSegment((float) a, b, c, d);
        }
        return curves;
    }

    /**
     * Approximates one segment's length as a polyline through samples at t = 0, 0.1, and so on,
     * then t = 1, treating the array as one curve with one coordinate per entry. Because t
     * accumulates in floating point, the loop also samples just below 1, so the final chord to t =
     * 1 is nearly zero.
     */
    public double arcLength(CubicSegment[] cubicCurves) { // alternatively just store these rather than passing
        int argLen = cubicCurves.length;
        double len = 0;
        double dist;
        double[] prev = new double[cubicCurves.length];
        double[] current = new double[cubicCurves.length];

        for (double t = 0; t < 1.0; t += 0.1) {
            dist = 0;
            for (int i = 0; i < cubicCurves.length; i++) {
                current[i] = cubicCurves[i].evaluate(t);
                dist += (prev[i] - current[i]) * (prev[i] - current[i]);
            }
            // Skipping t = 0 avoids measuring from the zero-filled prev array.
            if (t > 0) {
                len += Math.sqrt(dist);
            }
            System.arraycopy(current, 0, prev, 0, cubicCurves.length);
        }
        dist = 0;
        for (int i = 0; i < cubicCurves.length; i++) {
            current[i] = cubicCurves[i].evaluate(1);
            dist += (prev[i] - current[i]) * (prev[i] - current[i]);
        }
        len += Math.sqrt(dist);
        return len;
    }

    /**
     * @param t     a value to be mapped
     * @param index of dimension
     *
     */
    public double interpolate(double t, int index) {
        // Maps t to the distance t times totalLength, subtracts whole segment lengths while the
        // distance exceeds them, and stops at the last segment, so t above 1 extrapolates that
        // segment. Example: lengths 2 and 3 with t 0.6 give distance 3, which passes segment 0
        // leaving 1, so p is 1/3 in segment 1.
        int seg = 0;
        double remainingT = t * totalLength;
        while (seg < segmentLengths.length - 1 && segmentLengths[seg] < remainingT) {
            remainingT -= segmentLengths[seg];
            seg++;
        }
        double p = remainingT / (double) segmentLengths[seg];
        return coefficients[index][seg].evaluate(p);
    }

    /**
     *
     * @param t: [0,1] time stamp
     * @param v[] The vector of dimension to be interpolated (output)
     */
    public void interpolateAll(double t, double[] v) {
        int seg = 0;
        double remainingT = t * totalLength;
        while (seg < segmentLengths.length - 1 && segmentLengths[seg] < remainingT) {
            remainingT -= segmentLengths[seg];
            seg++;
        }
        // v.length sets how many dimensions are written and must not exceed dimensions.
        for (int i = 0; i < v.length; i++) {
            double p = remainingT / (double) segmentLengths[seg];
            v[i] = coefficients[i][seg].evaluate(p);
        }
    }

    /**
     *
     * @param t: [0,1] time stamp
     * @param v[] The vector of dimension to be interpolated (output)
     */
    public void interpolateAllFloat(double t, float[] v) {
        int seg = 0;
        double remainingT = t * totalLength;
        while (seg < segmentLengths.length - 1 && segmentLengths[seg] < remainingT) {
            remainingT -= segmentLengths[seg];
            seg++;
        }
        for (int i = 0; i < v.length; i++) {
            double p = remainingT / (double) segmentLengths[seg];
            // Same walk as interpolateAll; results are narrowed to float.
            v[i] = (float) coefficients[i][seg].evaluate(p);
        }
    }

    /**
     *
     *
     * @param t: A value between 0 and 1 to be mapped as position between 0 and totalDistance;
     * @param v[] The vector of dimension to be derivative (output)
     */
    public void derivativeAll(double t, double[] v) {
        // The result is the derivative with respect to the segment's local parameter p, not scaled
        // by segment length or totalLength.
        int seg = 0;
        double remainingT = t * totalLength;
        while (seg < segmentLengths.length - 1 && segmentLengths[seg] < remainingT) {
            remainingT -= segmentLengths[seg];
            seg++;
        }
        for (int i = 0; i < v.length; i++) {
            double p = remainingT / (double) segmentLengths[seg];
            v[i] = coefficients[i][seg].derivative(p);
        }
    }

    /**
     * @param datapoints Y points
     */
    public void initialize(double[][] datapoints) {
        // Each row is one point and all rows are read with the first row's length; at least two
        // points are needed for any segment to exist.
        dimensions = datapoints[0].length;
        pointCount = datapoints.length;
        valuesByDimension = new double[dimensions][pointCount];
        coefficients = new CubicSegment[dimensions][];

        for (int i = 0; i < dimensions; i++) {
            for (int j = 0; j < pointCount; j++) {
                valuesByDimension[i][j] = datapoints[j][i];
            }
        }
        for (int i = 0; i < dimensions; i++) {
            coefficients[i] = createSegments(valuesByDimension[i].length, valuesByDimension[i]);
        }

        segmentLengths = new double[pointCount - 1];
        totalLength = 0;
        CubicSegment[] parametricValues = new CubicSegment[dimensions];
        // Gathers this segment's cubic from every dimension so its length is measured in the full
        // multi-dimensional space.
        for (int seg = 0; seg < segmentLengths.length; seg++) {
            for (int j = 0; j < dimensions; j++) {
                parametricValues[j] = coefficients[j][seg];
            }
            segmentLengths[seg] = arcLength(parametricValues);
            totalLength += segmentLengths[seg];
        }
    }

    public static class CubicSegment {
        public double constant;
        public double linear;
        public double quadratic;
        public double cubic;

        /**
         * 构造
         *
         * @param constant  常数
         * @param linear    一次
         * @param quadratic 二次
         * @param cubic     3次
         */
        public CubicSegment(double constant, double linear, double quadratic, double cubic) {
            this.constant = constant;
            this.linear = linear;
            this.quadratic = quadratic;
            this.cubic = cubic;
        }

        /**
         * Horner form of constant + linear t + quadratic t squared + cubic t cubed.
         */
        public double evaluate(double t) {
            return (((cubic * t) + quadratic) * t + linear) * t + constant;
        }

        /**
         * Evaluates 3 cubic t squared + 2 quadratic t + linear.
         */
        public double derivative(double t) {
            return ((cubic * 3 * t) + (quadratic * 2)) * t + linear;
        }
    }
}
