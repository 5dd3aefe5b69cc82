/*
 * An immutable camera placement: all five fields are public and final, set once by the constructor
 * with no checks, so target may be null.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

/** A camera placed freely: target, zoom, tilt, bearing and height. */
public class FreeCameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;
    public final float height;

    public FreeCameraPosition(LatLng target, float zoom, float tilt, float bearing, float height) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.height = height;
    }
}
