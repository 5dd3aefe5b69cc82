/*
 * Wraps a coordinate array as a point geometry, which ObjectMapper writes as type "Point" with the
 * coordinates in array order.
 */
package com.huawei.ascf.components.map.geojson;

import com.huawei.ascf.components.map.geojson.annotation.JsonCreator;
import com.huawei.ascf.components.map.geojson.annotation.JsonInclude;
import com.huawei.ascf.components.map.geojson.annotation.JsonProperty;

@JsonInclude
public class Point extends Geometry {
    private final double[] coordinates;

    @JsonCreator
    public Point(@JsonProperty double[] coordinates) {
        // The array is stored by reference, so later changes by the caller show up in the next
        // serialization; a null array makes serialization fail.
        this.coordinates = coordinates;
    }

    public double[] getCoordinates() {
        return coordinates;
    }

}
