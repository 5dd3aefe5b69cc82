package com.huawei.ascf.api.location;

import com.huawei.ascf.components.map.MapConstant;
import com.huawei.hms.maps.model.LatLng;

/**
 * 地图常量
 */
public class LocationConstants {
    /**
     * 默认中心点
     */
    public static final LatLng defaultCenter = new LatLng(
            MapConstant.DEFAULT_CENTER.latitude, MapConstant.DEFAULT_CENTER.longitude);
}
