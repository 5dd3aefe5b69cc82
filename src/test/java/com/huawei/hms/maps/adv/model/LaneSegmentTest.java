/*
 * Checks the point cap of a lane segment: once it holds 99999 points, a further batch of two is
 * not added, so points and index both stay at 99999 and the last point is still one from the first
 * fill.
 */
package com.huawei.hms.maps.adv.model;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaneSegmentTest {
    @Test
    public void aSmallBatchPastTheCapKeepsTheFirstPoints() {
        LatLng[] held = new LatLng[99999];
        Arrays.fill(held, new LatLng(1, 2));
        LaneSegment segment = new LaneSegment().addPoint(held);

        segment.addPoint(new LatLng(3, 4), new LatLng(5, 6));

        assertEquals(99999, segment.getMPoints().size());
        assertEquals(99999, segment.getMIndex().size());
        assertEquals(new LatLng(1, 2), segment.getMPoints().get(99998));
    }
}
