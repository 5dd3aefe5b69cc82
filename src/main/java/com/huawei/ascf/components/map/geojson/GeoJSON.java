package com.huawei.ascf.components.map.geojson;

/**
 * The root of the GeoJSON objects the map's cluster layer builds (features and geometries).
 */
public abstract class GeoJSON {
}
