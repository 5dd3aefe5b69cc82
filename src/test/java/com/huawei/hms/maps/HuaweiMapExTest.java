package com.huawei.hms.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.maps.adv.model.LaneGuide;
import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.adv.model.PointAnnotation;
import com.huawei.hms.maps.adv.model.PointAnnotationOptions;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.adv.model.RouteLineOptions;
import com.huawei.hms.maps.adv.model.Title;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The extended map the map views hand out, as the ascf map component uses it. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiMapExTest {
    private final HuaweiMapEx map = (HuaweiMapEx) MapDelegateFactory.newMap();

    @Test
    public void annotationsAndRouteLinesAreAddedStyledAndRemoved() {
        Title title = new Title();
        title.setContent("Museum");
        PointAnnotation annotation = map.addPointAnnotation(
            new PointAnnotationOptions().position(new LatLng(48.86, 2.34)).title(title).visible(true));
        assertNotNull(annotation);
        annotation.remove();

        RouteLineOptions options = new RouteLineOptions().addAll(Arrays.asList(new LatLng(0, 0), new LatLng(1, 1)));
        RouteLine line = map.addRouteLine(options.visible(false));
        line.setWidth(8f);
        line.setVisible(true);
        assertEquals(8f, line.getWidth(), 0f);
        assertTrue(line.isVisible());
        assertEquals(2, line.getPoints().size());
    }

    @Test
    public void viewTypesLongerThanThreeCharactersAreIgnored() {
        map.setViewType("3d");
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
        map.animateCameraByFly(new CameraPosition(new LatLng(10, 10), 12f, 0f, 0f), 0L, callback);
        assertEquals(before.target, map.getCameraPosition().target);
        assertFalse(called[0]);

        map.animateCameraByFly(new CameraPosition(new LatLng(10, 10), 12f, 0f, 0f), 300L, callback);
        assertEquals(new LatLng(10, 10), map.getCameraPosition().target);
        assertTrue(called[0]);
    }

    @Test
    public void laneGuideSegmentsSurviveTheConversionToTheRendererAndBack() {
        LaneSegment segment = new LaneSegment().addPoint(new LatLng(31.2, 121.4), new LatLng(31.3, 121.5));
        final boolean[] rendered = new boolean[1];
        LaneGuide guide = map.addLaneGuide(new LaneGuideOptions().addLane(segment), result -> rendered[0] = result);

        assertTrue(rendered[0]);
        List<LaneSegment> segments = guide.getSegments();
        assertEquals(1, segments.size());
        assertEquals(new LatLng(31.3, 121.5), segments.get(0).getPoints().get(1));
        guide.remove();
    }
}
