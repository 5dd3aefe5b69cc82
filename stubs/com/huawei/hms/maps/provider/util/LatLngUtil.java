// Stand-in for the map kit's converter from the renderer's coordinate to LatLng.
package com.huawei.hms.maps.provider.util;

import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.model.LatLng;

public final class LatLngUtil {
    private LatLngUtil() {
    }

    /** (0, 0) for a missing coordinate, as the kit answers for an empty guide. */
    public static LatLng toLatLng(bdg point) {
        return point == null ? new LatLng(0.0, 0.0) : new LatLng(point.latitude, point.longitude);
    }
}
