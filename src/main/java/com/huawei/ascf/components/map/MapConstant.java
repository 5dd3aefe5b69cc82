/*
 * Shared map defaults: a table from numeric action codes to action names, plus a default center,
 * zoom, timeout and count. The table is a mutable static HashMap filled once when the class loads.
 */
package com.huawei.ascf.components.map;

import com.huawei.hms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Setting Params
 *
 */
public class MapConstant {
    public static Map<Integer, String> actionNames = new HashMap<>();
    static {
        actionNames.put(1, "drag");
        actionNames.put(2, "scale");
        actionNames.put(3, "update");
    }

    public static final LatLng DEFAULT_CENTER = new LatLng(39.909187895034684, 116.3974501246199);
    public static final Number DEFAULT_ZOOM_LEVEL = 10;
    /**
     * 5 * 1000 gives 5000 milliseconds.
     */
    public static final Number DEFAULT_TIMEOUT_MILLIS = 5 * 1000;
    public static final Number DEFAULT_MAX_COUNT = 100;
}
