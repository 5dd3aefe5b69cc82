// Stand-in for the Baidu map SDK's ground image (outside code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float transparency;

    GroundOverlay() {
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        if (transparency >= 0.0F && transparency <= 1.0F) {
            this.transparency = transparency;
            changed();
        }
    }
}
