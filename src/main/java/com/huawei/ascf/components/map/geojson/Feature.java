/*
 * Holds a GeoJSON feature as an optional id, a geometry and a property map, all fixed at
 * construction and read back by getters. ObjectMapper writes it as an object with type, an
 * optional id, geometry and properties.
 */
package com.huawei.ascf.components.map.geojson;

import com.huawei.ascf.components.map.geojson.annotation.JsonCreator;
import com.huawei.ascf.components.map.geojson.annotation.JsonInclude;
import com.huawei.ascf.components.map.geojson.annotation.JsonProperty;
import com.huawei.ascf.components.map.geojson.annotation.JsonPropertyOrder;

import java.util.Map;

@JsonPropertyOrder
public class Feature  extends GeoJSON {
    @JsonInclude
    private final Object id;
    private final Geometry geometry;
    private final Map<String, Object> properties;

    /**
     * Delegates with a null id, so the serialized feature has no "id" key at all.
     */
    public Feature(@JsonProperty Geometry geometry, @JsonProperty Map<String, Object> properties) {
        this(null, geometry, properties);
    }
    public Geometry getGeometry() {
        return geometry;
    }
    public Object getId() {
        return id;
    }
    public Map<String, Object> getProperties() {
        return properties;
    }
    @JsonCreator
    public Feature(@JsonProperty Object id, @JsonProperty Geometry geometry, @JsonProperty Map<String, Object> properties) {
        this.id = id;
        this.geometry = geometry;
        this.properties = properties;
    }
}
