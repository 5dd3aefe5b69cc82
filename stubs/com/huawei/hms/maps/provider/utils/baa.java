// Stand-in for the map kit's (obfuscated) lane point converter between LatLng and the renderer's LaneSegmentLatLng.
package com.huawei.hms.maps.provider.utils;

import com.huawei.hms.maps.adv.model.LaneSegmentLatLng;
import com.huawei.hms.maps.model.LatLng;

public final class baa {
    private baa() {
    }

    public static LaneSegmentLatLng a(LatLng latLng, float index) {
        return new LaneSegmentLatLng(latLng.latitude, latLng.longitude, index);
    }

    public static LatLng a(LaneSegmentLatLng point) {
        return new LatLng(point.latitude, point.longitude);
    }
}
