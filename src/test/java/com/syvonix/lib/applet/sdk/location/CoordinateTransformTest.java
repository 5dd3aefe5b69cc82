package com.syvonix.lib.applet.sdk.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The conversions between GCJ-02 and BD-09 that a location result in the Baidu (or Mars) system goes through.
 */
public class CoordinateTransformTest {
    @Test
    public void gcj02AndBd09ConvertWithinAMetre() {
        CoordinateTransform transform = new CoordinateTransform();

        Coordinate bd = transform.gcj02ToBd09(39.90865, 116.39751);
        assertEquals(39.9149934, bd.getLatitude(), 1e-5);
        assertEquals(116.4038830, bd.getLongitude(), 1e-5);

        Coordinate gcj = transform.bd09ToGcj02(39.915, 116.404);
        assertEquals(39.9086567, gcj.getLatitude(), 1e-5);
        assertEquals(116.3976273, gcj.getLongitude(), 1e-5);
    }
}
