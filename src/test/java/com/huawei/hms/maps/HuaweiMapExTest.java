/*
 * Drives the extended map that the delegate factory creates, with no real map view behind it. A
 * view type longer than three characters is dropped and the previous one is kept. A fly animation
 * with zero duration neither moves the camera nor calls back, while a positive duration moves the
 * camera to the target and calls back.
 */
package com.huawei.hms.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The extended map the map views hand out, as the ascf map component uses it. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiMapExTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh map; the cast exposes
     * the view type and fly animation members.
     */
    private final HuaweiMapEx map = (HuaweiMapEx) MapDelegateFactory.newMap();

    @Test
    public void viewTypesLongerThanThreeCharactersAreIgnored() {
        map.setViewType("3d");
        // "satellite" has nine characters, over the three-character limit, so "3d" stays.
        map.setViewType("satellite");
        assertEquals("3d", map.getViewType());
    }

    @Test
    public void flyAnimationWithoutDurationLeavesTheCameraAndSkipsTheCallback() {
        CameraPosition before = map.getCameraPosition();
        final boolean[] called = new boolean[1];
        HuaweiMap.CancelableCallback callback = new HuaweiMap.CancelableCallback() {
            @Override public void onFinish() { called[0] = true; }
            @Override public void onCancel() { called[0] = true; }
        };
        // Zero duration: the camera target stays where it was and neither callback method runs.
        map.animateCameraByFly(new CameraPosition(new LatLng(10, 10), 12f, 0f, 0f), 0L, callback);
        assertEquals(before.target, map.getCameraPosition().target);
        assertFalse(called[0]);

        // With 300 ms the target becomes (10, 10) and one of the callback methods runs; the flag
        // does not tell finish from cancel.
        map.animateCameraByFly(new CameraPosition(new LatLng(10, 10), 12f, 0f, 0f), 300L, callback);
        assertEquals(new LatLng(10, 10), map.getCameraPosition().target);
        assertTrue(called[0]);
    }

}
