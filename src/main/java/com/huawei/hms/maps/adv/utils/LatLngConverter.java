/*
 * Copies a link point's coordinates into a new map LatLng.
 */
package com.huawei.hms.maps.adv.utils;

import com.huawei.hms.maps.adv.model.navi.SdPlusLatLng;
import com.huawei.hms.maps.model.LatLng;

/** Server link points to map coordinates. */
public final class LatLngConverter {
    private LatLngConverter() {
    }

    /**
     * The index and crossing flags are dropped.
     */
    public static LatLng convert(SdPlusLatLng point) {
        return new LatLng(point.getLat(), point.getLng());
    }
}
