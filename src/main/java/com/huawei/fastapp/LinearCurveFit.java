/*
 * Piecewise-linear interpolation over knots xs, with one value vector per knot in ys, giving
 * values, slopes and, for vectors with more than two components, a path length. Lookups walk the
 * segments in order and use the first one whose right knot reaches the query, so xs is taken to be
 * ascending. slopeBuffer is scratch space that the vector fill methods overwrite whenever they
 * extrapolate.
 */
package com.huawei.fastapp;

public class LinearCurveFit extends InterpolationFunction {
	public static final String NAME = "LinearCurveFit";
	public double[] xs;
	public double[][] ys;
	/**
	 * When true, a query outside the knot range continues the nearest end segment's slope; when
	 * false, it returns that end knot's value.
	 */
	public boolean extrapolateWithSlope = true;
	public double[] slopeBuffer;
	/**
	 * Total polyline length over the first two components of ys; it stays NaN when the vectors
	 * have two or fewer components, and arcLength then returns 0.
	 */
	public double endValue = Double.NaN;

	public LinearCurveFit(double[] x, double[][] y) {
		slopeBuffer = new double[y[0].length];
		xs = x;
		ys = y;

		int n = x.length;
		int dim = y[0].length;
		double xl = 0f;
		double yl = 0f;
		// Example: three-component points starting (0,0,…) then (3,4,…) add hypot(3, 4) = 5 to the
		// sum.
		if (dim > 2) {
			double sum = 0;
			for (int i = 0; i < n; i++) {
				double x3 = y[i][0];
				double y3 = y[i][1];
				if (i > 0) {
					sum += Math.hypot(x3 - xl, y3 - yl);
				}
				xl = x3;
				yl = y3;
			}
			endValue = sum;
		}
	}

	@Override
	public void fillValuesFloat(double x, float[] floats) {
		double[] times = xs;
		int n = times.length;
		int dim = ys[0].length;
		// Below the first knot, the first segment's slope is applied from ys[0]; above the last
		// knot, the last segment's slope is applied from the last knot.
		if (extrapolateWithSlope) {
			if (x <= times[0]) {
				fillDerivatives(times[0], slopeBuffer);
				for (int j = 0; j < dim; j++) {
					floats[j] = (float) (ys[0][j] + (x - xs[0]) * slopeBuffer[j]);
				}
				return;
			}
			if (x >= times[n - 1]) {
				int last = n - 1;
				fillDerivatives(times[last], slopeBuffer);
				for (int k = 0; k < dim; k++) {
					floats[k] = (float) (ys[last][k] + (x - xs[last]) * slopeBuffer[k]);
				}
				return;
			}
		} else if (x <= times[0]) {
			for (int j = 0; j < dim; j++) {
				floats[j] = (float) ys[0][j];
			}
			return;
		} else if (x >= times[n - 1]) {
			int last = n - 1;
			for (int k = 0; k < dim; k++) {
				floats[k] = (float) ys[last][k];
			}
			return;
		}
		for (int i = 0; i < n - 1; i++) {
			if (x == xs[i]) {
				for (int j = 0; j < dim; j++) {
					floats[j] = (float) ys[i][j];
				}
			}
			double[] ts = xs;
			double x1 = ts[i + 1];
			if (x < x1) {
				double x0 = ts[i];
				// p is the fraction of the way from x0 to x1: with x0 = 0, x1 = 2 and x = 0.5, p =
				// 0.25, so the result is 75% of ys[i] plus 25% of ys[i+1].
				double p = (x - x0) / (x1 - x0);
				double p2 = 1.0d - p;
				for (int k = 0; k < dim; k++) {
					floats[k] = (float) ((ys[i][k] * p2) + (ys[i + 1][k] * p));
				}
				return;
			}
		}
	}

	@Override
	public double getDerivative(double x, int index) {
		double[] times = xs;
		int n = times.length;
		double x0 = times[0];
		// x is clamped into the knot range first, so outside that range the slope is the one of
		// the end segment.
		if (x < x0) {
			x = x0;
		} else {
			double xn = times[n - 1];
			if (x >= xn) {
				x = xn;
			}
		}
		for (int i = 0; i < n - 1; i++) {
			double[] ts = xs;
			double x1 = ts[i + 1];
			// Because of <=, a query exactly on an interior knot takes the slope of the segment to
			// its left; with a single knot the loop never runs and 0 is returned.
			if (x <= x1) {
				double dx = x1 - ts[i];
				double y0 = ys[i][index];
				return (ys[i + 1][index] - y0) / dx;
			}
		}
		return 0.0d;
	}

	@Override
	public void fillDerivatives(double x, double[] doubles) {
		double[] times = xs;
		int n = times.length;
		int dim = ys[0].length;
		double x0 = times[0];
		if (x <= x0) {
			x = x0;
		} else {
			double xn = times[n - 1];
			if (x >= xn) {
				x = xn;
			}
		}
		// Finds the first segment whose right knot is at or past the clamped x and writes one
		// slope per component; with only one knot, doubles is left untouched.
		int i = 0;
		while (true) {
			if (i >= n - 1) {
				break;
			}
			double[] ts = xs;
			double x1 = ts[i + 1];
			if (x <= x1) {
				double dx = x1 - ts[i];
				for (int j = 0; j < dim; j++) {
					double y0 = ys[i][j];
					doubles[j] = (ys[i + 1][j] - y0) / dx;
				}
				break;
			} else {
				i++;
			}
		}
	}

	@Override
	public double[] getValues() {
		// Returns the knot array itself, so changes made through it alter this curve.
		return xs;
	}

	@Override
	public double evaluate(double x, int v) {
		double[] times = xs;
		int n = times.length;
		// Example with xs {0, 2} and ys {{10}, {20}}: x = -1 gives 10 + (-1)(5) = 5 with slope
		// extrapolation, or 10 without it.
		if (extrapolateWithSlope) {
			if (x <= times[0]) {
				double y0 = ys[0][v];
				double dx = x - times[0];
				double dy = getDerivative(times[0], v);
				return y0 + (dx * dy);
			}
			if (x >= times[n - 1]) {
				int last = n - 1;
				double yLast = ys[last][v];
				double dxLast = x - times[last];
				double dyLast = getDerivative(times[last], v);
				return yLast + (dxLast * dyLast);
			}
		} else if (x <= times[0]) {
			return ys[0][v];
		} else {
			if (x >= times[n - 1]) {
				return ys[n - 1][v];
			}
		}
		for (int i = 0; i < n - 1; i++) {
			double[] ts = xs;
			if (x == ts[i]) {
				return ys[i][v];
			}
			double x1 = ts[i + 1];
			if (x < x1) {
				double x0 = ts[i];
				double p = (x - x0) / (x1 - x0);
				return (ys[i][v] * (1.0d - p)) + (ys[i + 1][v] * p);
			}
		}
		return 0.0d;
	}

	@Override
	public void fillValues(double x, double[] values) {
		double[] times = xs;
		int len = times.length;
		int dim = ys[0].length;
		if (extrapolateWithSlope) {
			if (x <= times[0]) {
				fillDerivatives(times[0], slopeBuffer);
				for (int i = 0; i < dim; i++) {
					values[i] = ys[0][i] + ((x - xs[0]) * slopeBuffer[i]);
				}
				return;
			}
			if (x >= times[len - 1]) {
				int last = len - 1;
				fillDerivatives(times[last], slopeBuffer);
				for (int i = 0; i < dim; i++) {
					values[i] = ys[last][i] + ((x - xs[last]) * slopeBuffer[i]);
				}
				return;
			}
		} else if (x <= times[0]) {
			for (int i = 0; i < dim; i++) {
				values[i] = ys[0][i];
			}
			return;
		} else if (x >= times[len - 1]) {
			int last = len - 1;
			for (int i = 0; i < dim; i++) {
				values[i] = ys[last][i];
			}
			return;
		}
		for (int i = 0; i < len - 1; i++) {
			if (x == xs[i]) {
				for (int j = 0; j < dim; j++) {
					values[j] = ys[i][j];
				}
			}
			double[] ts = xs;
			double x1 = ts[i + 1];
			if (x < x1) {
				double x0 = ts[i];
				double p = (x - x0) / (x1 - x0);
				for (int j = 0; j < dim; j++) {
					values[j] = (ys[i][j] * (1.0d - p)) + (ys[i + 1][j] * p);
				}
				return;
			}
		}
	}

	/**
	 * Returns 0 at or before the first knot and endValue at or after the last. In between, it sums
	 * straight-line distances between consecutive knot points up to the segment that holds v, then
	 * adds the distance from that segment's start to the point interpolated at v.
	 */
	public final double arcLength(double v) {
		if (Double.isNaN(endValue)) {
			return 0.0d;
		}
		double[] times = xs;
		int length = times.length;
		if (v <= times[0]) {
			return 0.0d;
		}
		int last = length - 1;
		if (v >= times[last]) {
			return endValue;
		}
		double sum = 0.0d;
		double x = 0.0d;
		double y = 0.0d;
		int index = 0;
		while (index < last) {
			double[] point = ys[index];
			double x0 = point[0];
			double y0 = point[1];
			if (index > 0) {
				sum += Math.hypot(x0 - x, y0 - y);
			}
			double[] ts = xs;
			if (v == ts[index]) {
				return sum;
			}
			int next = index + 1;
			double tNext = ts[next];
			if (v < tNext) {
				double tCurrent = ts[index];
				double p = (v - tCurrent) / (tNext - tCurrent);
				double p2 = 1.0d - p;
				double[] start = ys[index];
				double p0y = start[1];
				double p0x = start[0];
				double[] end = ys[next];
				return sum + Math.hypot(y0 - ((p0y * p2) + (end[1] * p)), x0 - ((p0x * p2) + (end[0] * p)));
			}
			x = x0;
			y = y0;
			index = next;
		}
		return 0.0d;
	}
}
