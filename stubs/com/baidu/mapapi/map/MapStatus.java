// Stand-in for the Baidu map SDK's camera state (outside code): centre, zoom level, rotation, tilt and the box in view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float overlook;
    public final float zoom;
    public final Point targetScreen;
    /** The box the map shows; null until the map view has a size. */
    public final LatLngBounds bound;

    MapStatus(float rotate, LatLng target, float overlook, float zoom, Point targetScreen, LatLngBounds bound) {
        this.rotate = rotate;
        this.target = target;
        this.overlook = overlook;
        this.zoom = zoom;
        this.targetScreen = targetScreen;
        this.bound = bound;
    }

    MapStatus withBound(LatLngBounds bounds) {
        return new MapStatus(rotate, target, overlook, zoom, targetScreen, bounds);
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom + ", rotate: " + rotate + ", overlook: " + overlook;
    }

    public static final class Builder {
        private float rotate = Float.NaN;
        private LatLng target;
        private float overlook = Float.NaN;
        private float zoom = Float.NaN;
        private Point targetScreen;

        public Builder() {
        }

        public Builder(MapStatus status) {
            if (status != null) {
                rotate = status.rotate;
                target = status.target;
                overlook = status.overlook;
                zoom = status.zoom;
                targetScreen = status.targetScreen;
            }
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** Tilt in degrees, 0 (flat) to -45. */
        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen;
            return this;
        }

        /** Fields left unset are taken from the map's current state when the status is applied. */
        public MapStatus build() {
            return new MapStatus(rotate, target, overlook, zoom, targetScreen, null);
        }
    }

    /** This status with its unset fields taken from base. */
    MapStatus over(MapStatus base) {
        return new MapStatus(Float.isNaN(rotate) ? base.rotate : ((rotate % 360.0F) + 360.0F) % 360.0F,
                target == null ? base.target : target,
                Float.isNaN(overlook) ? base.overlook : Math.max(-45.0F, Math.min(0.0F, overlook)),
                Float.isNaN(zoom) ? base.zoom : zoom,
                targetScreen == null ? base.targetScreen : targetScreen, null);
    }
}
