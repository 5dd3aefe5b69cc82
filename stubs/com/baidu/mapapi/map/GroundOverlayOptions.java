// Stand-in for the Baidu map SDK's ground image description (outside code): an image over a box of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float transparency = 1.0F;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        if (image == null) {
            throw new IllegalArgumentException("image can not be null");
        }
        this.image = image;
        return this;
    }

    /**
     * Only bounds placement exists in this stub; the SDK's class can also place the image by a
     * position with dimensions and an anchor.
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        if (bounds == null) {
            throw new IllegalArgumentException("bounds can not be null");
        }
        this.bounds = bounds;
        return this;
    }

    /** The image's opacity, 0 (clear) to 1 (opaque). */
    public GroundOverlayOptions transparency(float transparency) {
        if (transparency >= 0.0F && transparency <= 1.0F) {
            this.transparency = transparency;
        }
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (image == null || bounds == null) {
            throw new IllegalStateException("when you add ground overlay, you must set the image and the bounds");
        }
        GroundOverlay overlay = fill(new GroundOverlay());
        overlay.image = image;
        overlay.bounds = bounds;
        overlay.transparency = transparency;
        return overlay;
    }
}
