// Stand-in for the map kit's converters between the public lane guide types and the renderer's.
package com.huawei.hms.maps.provider.utils;

import android.util.Pair;

import com.huawei.hms.maps.adv.model.GuideArrowOptions;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.foundation.utils.RequestBodyJsonUtil;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.util.LatLngUtil;

import java.util.ArrayList;
import java.util.List;

public final class LaneGuideConvertUtil {
    private LaneGuideConvertUtil() {
    }

    public static List<Pair<LatLng, Float>> toDynamicArrowsInfo(List<Pair<bdg, Float>> arrows) {
        List<Pair<LatLng, Float>> result = new ArrayList<>();
        if (arrows != null) {
            for (Pair<bdg, Float> arrow : arrows) {
                result.add(new Pair<>(LatLngUtil.toLatLng(arrow.first), arrow.second));
            }
        }
        return result;
    }

    public static List<List<LatLng>> toLatLngLists(List<List<bdg>> lines) {
        List<List<LatLng>> result = new ArrayList<>();
        if (lines != null) {
            for (List<bdg> line : lines) {
                List<LatLng> converted = new ArrayList<>();
                for (bdg point : line) {
                    converted.add(LatLngUtil.toLatLng(point));
                }
                result.add(converted);
            }
        }
        return result;
    }

    /** Engine segments back to the kit's, by the same JSON round trip that took them to the engine. */
    public static List<LaneSegment> toLaneSegments(List<com.huawei.map.mapapi.model.LaneSegment> segments) {
        List<LaneSegment> result = new ArrayList<>();
        if (segments != null) {
            for (com.huawei.map.mapapi.model.LaneSegment segment : segments) {
                LaneSegment converted = RequestBodyJsonUtil.fromJson(RequestBodyJsonUtil.toJson(segment), LaneSegment.class);
                if (converted != null) {
                    result.add(converted);
                }
            }
        }
        return result;
    }

    public static com.huawei.map.mapapi.model.GuideArrowOptions toGuideArrowOptions(GuideArrowOptions options) {
        if (options == null) {
            return null;
        }
        com.huawei.map.mapapi.model.GuideArrowOptions arrow = new com.huawei.map.mapapi.model.GuideArrowOptions();
        for (LatLng point : options.getPoints()) {
            arrow.points.add(new bdg(point.latitude, point.longitude));
        }
        arrow.width = options.getWidth();
        arrow.color = options.getColor();
        arrow.strokeColor = options.getStrokeColor();
        return arrow;
    }
}
