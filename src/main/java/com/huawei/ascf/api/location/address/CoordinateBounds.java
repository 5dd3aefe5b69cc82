/*
 * Holds a rectangular area as two corner coordinates, northeast and southwest, with plain
 * accessors; nothing checks that either corner is set or that they are ordered.
 */
package com.huawei.ascf.api.location.address;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * CoordinateBounds
 */
@KeepNotProguard
public class CoordinateBounds {

    Coordinate northeast;

    Coordinate southwest;

    public Coordinate getNortheast() {
        return northeast;
    }

    public Coordinate getSouthwest() {
        return southwest;
    }

    public void setNortheast(Coordinate northeast) {
        this.northeast = northeast;
    }

    public void setSouthwest(Coordinate southwest) {
        this.southwest = southwest;
    }
}
