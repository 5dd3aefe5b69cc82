/*
 * Abstract base for feature geometries with no state of its own. ObjectMapper serializes only its
 * Point subclass and rejects any other geometry with an IOException.
 */
package com.huawei.ascf.components.map.geojson;

import com.huawei.ascf.components.map.geojson.annotation.JsonCreator;
import com.huawei.ascf.components.map.geojson.annotation.JsonPropertyOrder;
import com.huawei.ascf.components.map.geojson.annotation.JsonSubTypes;
import com.huawei.ascf.components.map.geojson.annotation.JsonTypeInfo;

@JsonPropertyOrder
@JsonSubTypes
@JsonTypeInfo
public abstract class Geometry extends GeoJSON {
    @JsonCreator
    public Geometry() {
        super();
    }
}
