// Stand-in for the Baidu map SDK's polygon description (outside code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * points checks and copies the list, and createOverlay throws until points were set. Otherwise the
 * polygon gets a 5-pixel black stroke and a black fill unless these are changed.
 */
public final class PolygonOptions extends OverlayOptions {
    List<LatLng> points;
    Stroke stroke = new Stroke(5, 0xFF000000);
    int fillColor = 0xFF000000;

    /** At least three points, none null. */
    public PolygonOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() <= 2) {
            throw new IllegalArgumentException("points count can not less than three");
        }
        if (points.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (points == null) {
            throw new IllegalStateException("when you add polygon, you must at least supply 3 points");
        }
        Polygon polygon = fill(new Polygon());
        polygon.points = points;
        polygon.stroke = stroke;
        polygon.fillColor = fillColor;
        return polygon;
    }
}
