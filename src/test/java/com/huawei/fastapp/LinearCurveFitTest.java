package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A linear curve over rows of three or more columns measures its path through columns 0 and 1.
 */
public class LinearCurveFitTest {
    @Test
    public void arcLengthAtTheEndIsTheWholePath() {
        LinearCurveFit fit = (LinearCurveFit) InterpolationFunction.create(InterpolationFunction.TYPE_LINEAR,
                new double[] {0, 1, 2}, new double[][] {{0, 0, 0}, {3, 4, 0}, {3, 10, 0}});

        assertEquals(11.0, fit.arcLength(2), 1e-9);
    }
}
