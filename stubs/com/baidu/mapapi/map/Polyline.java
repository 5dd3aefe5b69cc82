// Stand-in for the Baidu map SDK's polyline (outside code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * A line element whose fields PolylineOptions.createOverlay fills in, read through getters.
 */
public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;
    boolean dottedLine;
    List<BitmapDescriptor> customTextureList;
    List<Integer> textureIndex;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
